/*
 * Checks binding a phone. A guest binding through the user centre updates the account with the
 * phone and the hashed password, and the phone then logs in with that password. A password
 * mismatch or a wrong code shows its toast and leaves the screen unbound. The security screen,
 * built directly, binds the phone through the same update request.
 */
package com.zalnorex.beesdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zalnorex.beesdk.utils.BeeCommonUtils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** BeeCertificationPhone: a guest binds a phone with the code the server sent and a password. */
public class BindPhoneTest extends AccountTestBase {

    @Test
    public void guestBecomesPhoneAccountThatLogsInWithThePassword() {
        BeeUserCenterActivity centre = guestBindsPhone();
        Map<String, String> update = lastRequest("User/update");
        assertEquals(PHONE, update.get("account"));
        assertEquals(hash(PWD), update.get("pass"));
        assertEquals(PHONE, text(centre, "edit_phone"));
        // Once the phone is bound, the centre hides the entry that offers phone binding.
        assertEquals(View.GONE, view(centre, "text_bind_phone_code").getVisibility());

        // Both fields are typed, so this login does not depend on what the screen fills in.
        Activity login = accountLogin();
        type(login, "username_edit", PHONE);
        type(login, "password_edit", PWD);
        click(login, "login_bt");
        assertLoggedIn();
        assertEquals(PHONE, lastRequest("User/login").get("account"));
        assertEquals(hash(PWD), lastRequest("User/login").get("pass"));
    }

    @Test
    public void mismatchedPasswordOrWrongCodeKeepsTheScreenWithItsError() {
        loginAsGuest();
        click(userCentre(), "text_bind_phone_code");
        Activity screen = next(BeeCertificationPhone.class);
        assertEquals(View.VISIBLE, view(screen, "ll_pwd").getVisibility());
        type(screen, "edt_input_phone", PHONE);
        click(screen, "text_get_code");
        String code = server.lastCode(PHONE);
        type(screen, "edit_pwd", PWD);
        type(screen, "edit_pwd_confirm", PWD + "x");
        type(screen, "edit_code", code);
        click(screen, "btn_confirm");
        // The confirm field holds PWD plus an extra x, so the password check fails before any
        // update request is sent.
        assertEquals(string(screen, "tip_password"), toast());
        assertTrue(server.requests("User/update").isEmpty());

        type(screen, "edit_pwd_confirm", PWD);
        // Changes only the code's first digit, to 2 if it was 1 and to 1 otherwise, so the code is
        // sure to differ: 482913 becomes 182913 and 123456 becomes 223456.
        type(screen, "edit_code", "1".equals(code.substring(0, 1)) ? "2" + code.substring(1) : "1" + code.substring(1));
        click(screen, "btn_confirm");
        assertEquals(string(screen, "tip_error_code_verify"), toast());
        assertFalse(screen.isFinishing());
        // Neither failed attempt may set the shared phone-binding flag.
        assertFalse(BeeCommonUtils.getSharedBoolean(screen, BeeCommonUtils.KEY_BINDING_PHONE_STATUS));
    }

    @Test
    public void securityScreenStartedByIntentBindsPhoneThroughUpdate() {
        loginAsGuest();
        // BeeSecurityActivity is built straight from Robolectric, not reached through the centre,
        // and it uses its own view ids.
        Activity screen = Robolectric.buildActivity(BeeSecurityActivity.class).setup().get();
        type(screen, "binding_phonenum_edit", PHONE);
        click(screen, "binding_getcode_bt");
        type(screen, "binding_code_edit", server.lastCode(PHONE));
        click(screen, "bind_btn");
        assertEquals(PHONE, lastRequest("User/update").get("account"));
        assertEquals(View.VISIBLE, view(screen, "successLayout").getVisibility());
        assertEquals(View.GONE, view(screen, "bindingLayout").getVisibility());
        assertTrue(BeeCommonUtils.getSharedBoolean(screen, BeeCommonUtils.KEY_BINDING_PHONE_STATUS));
        // The user centre opened afterwards must also show the phone, so the centre sees the
        // security screen's bind.
        assertEquals(PHONE, text(userCentre(), "edit_phone"));
    }
}
