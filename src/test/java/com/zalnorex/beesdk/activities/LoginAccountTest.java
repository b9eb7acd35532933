/*
 * Tests account login and saved accounts. A wrong password shows its toast and keeps the screen,
 * while the right one sends the account, the password hash and account type 1, and calls the game
 * back. The chooser's guest row logs in with the stored guest account. A saved account logs in
 * again from the drop list with its stored hash, and deleting it leaves only the guest. With the
 * SDK level set to 28, the account is still saved, but no file appears under external storage.
 */
package com.zalnorex.beesdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.zalnorex.beesdk.platform.BeeAccountInfo;
import com.zalnorex.beesdk.utils.BeeAccountStorage;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** BeeChooseLoginActivity's guest row; BeeLoginActivity: account + password against User/login, the saved-accounts list. */
public class LoginAccountTest extends LoginTestBase {

    @Test
    public void accountLoginReachesGameAndWrongPasswordKeepsScreen() throws Exception {
        // The account is created on the stub server first, so that the login can succeed.
        registerOnServer("ann@example.com", "abc123");
        Activity login = accountLogin();
        type(login, "username_edit", "ann@example.com");
        type(login, "password_edit", "wrong99");
        click(login, "login_bt");
        assertEquals(string(login, "tip_error_code_account_password"), toast());
        assertFalse(login.isFinishing());
        // The callback count is taken after the failed attempt, so the later check sees only
        // callbacks from the good login.
        int callbacks = game.callbacks.size();

        type(login, "password_edit", "abc123");
        click(login, "login_bt");
        Map<String, String> req = lastRequest("User/login");
        assertEquals("ann@example.com", req.get("account"));
        assertEquals(hash("abc123"), req.get("pass"));
        assertEquals("1", req.get("account_type"));
        assertTrue(game.callbacks.size() > callbacks);
        assertLoggedIn();
        assertTrue(login.isFinishing());
    }

    @Test
    public void chooseScreenGuestRowLogsInTheSameGuest() {
        Activity choose = chooseLogin();
        // The guest account is read before the click, so the request can be checked against it.
        String guest = BeeAccountStorage.getGuestAccount(choose);
        assertTrue(guest.startsWith("guest"));
        click(choose, "line_guest");
        assertEquals(guest, lastRequest("User/guest").get("guest"));
        assertLoggedIn();
        assertTrue(choose.isFinishing());
    }

    @Test
    public void savedAccountLogsInWithStoredHashAndDeleteKeepsGuest() throws Exception {
        registerOnServer("bob@example.com", "abc123");
        Activity login = accountLogin();
        type(login, "username_edit", "bob@example.com");
        type(login, "password_edit", "abc123");
        click(login, "login_bt");
        assertLoggedIn();

        login = accountLogin();
        click(login, "drop_list_bt");
        ListView list = view(login, "login_account_listview");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        // The single saved row is picked and no password is typed, so the stored hash must be what
        // gets sent.
        list.performItemClick(null, 0, 0);
        click(login, "login_bt");
        assertEquals(hash("abc123"), lastRequest("User/login").get("pass"));
        assertLoggedIn();

        login = accountLogin();
        click(login, "drop_list_bt");
        list = view(login, "login_account_listview");
        // Builds the first row's view from the adapter in order to click its close button, which
        // deletes that saved account.
        list.getAdapter().getView(0, null, list).findViewById(id(login, "ivClose")).performClick();
        BeeAccountInfo[] saved = BeeAccountStorage.getAccounts();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getAccount().startsWith("guest"));
    }

    @Test
    public void belowAndroid10SavedAccountsStayInTheAppsOwnStorage() throws Exception {
        registerOnServer("cat@example.com", "abc123");
        Activity login = accountLogin();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is changed through reflection only for this test and restored in finally, so
        // later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            type(login, "username_edit", "cat@example.com");
            type(login, "password_edit", "abc123");
            click(login, "login_bt");
            assertLoggedIn();
            BeeAccountInfo[] saved = BeeAccountStorage.getAccounts();
            assertEquals("cat@example.com", saved[saved.length - 1].getAccount());
            assertFalse(new File(Environment.getExternalStorageDirectory(), "bee/beeInfo").exists());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
