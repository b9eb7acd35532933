/*
 * Drives the registration screen from account login. It covers mail registration, phone
 * registration and the link to the user protocol. Each refusal is checked twice: the expected
 * toast is shown and no User/reg request reaches the stub server. The corrected form is then
 * submitted, and the game must get a successful login.
 */
package com.zalnorex.beesdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import java.util.Map;

import org.junit.Test;

/** BeeRegisterActivity: mail and phone registration against User/reg, gated by the user agreement, then logged in. */
public class RegisterTest extends LoginTestBase {

    @Test
    public void mailRegisterRefusedUntilAgreementTickedThenLogsIn() {
        Activity login = accountLogin();
        click(login, "register_bt");
        Activity reg = next(BeeRegisterActivity.class);
        click(reg, "register_account_bt");
        type(reg, "register_username_edit", "cat@example.com");
        click(reg, "register_getMailCode_bt");
        assertEquals("reg", lastRequest("User/randcode").get("todo"));
        type(reg, "register_mail_code_edit", server.lastCode("cat@example.com"));
        // The mail form uses register_password_edit2 and register_password_confirm_edit, while the
        // phone form below uses register_password_edit1 and register_confirm_password_edit.
        type(reg, "register_password_edit2", "abc123");
        type(reg, "register_password_confirm_edit", "abc123");

        // The agreement box is still unticked, so this submit must give the agreement toast and
        // send nothing.
        click(reg, "register_bt");
        assertEquals(string(reg, "tip_user_agreement"), toast());
        assertTrue(server.requests("User/reg").isEmpty());

        ((CheckBox) view(reg, "register_agree_box")).setChecked(true);
        click(reg, "register_bt");
        Map<String, String> req = lastRequest("User/reg");
        assertEquals("cat@example.com", req.get("account"));
        // Mail accounts go out with account_type 1, as registerOnServer also sends.
        assertEquals("1", req.get("account_type"));
        assertEquals(hash("abc123"), req.get("pass"));
        // After User/reg succeeds, the screen logs in with the same account by itself.
        assertEquals("cat@example.com", lastRequest("User/login").get("account"));
        assertLoggedIn();
        assertTrue(reg.isFinishing());
    }

    @Test
    public void phoneRegisterRefusesAConfirmationThatDiffers() {
        Activity login = accountLogin();
        click(login, "register_bt");
        Activity reg = next(BeeRegisterActivity.class);
        type(reg, "register_phonenum_edit", "13900139000");
        click(reg, "register_getcode_bt");
        type(reg, "register_code_edit", server.lastCode("13900139000"));
        type(reg, "register_password_edit1", "abc123");
        // "abc124" differs from the password by its last character only, so the refusal shows that
        // the whole text is compared.
        type(reg, "register_confirm_password_edit", "abc124");
        ((CheckBox) view(reg, "register_agree_box")).setChecked(true);

        click(reg, "register_bt");
        // The agreement is already ticked, so tip_password here can come only from the mismatched
        // confirmation.
        assertEquals(string(reg, "tip_password"), toast());
        assertTrue(server.requests("User/reg").isEmpty());

        type(reg, "register_confirm_password_edit", "abc123");
        click(reg, "register_bt");
        assertEquals("13900139000", lastRequest("User/reg").get("account"));
        assertLoggedIn();
    }

    @Test
    public void agreementLinkShowsProtocol() {
        Activity login = accountLogin();
        click(login, "register_bt");
        Activity reg = next(BeeRegisterActivity.class);
        // The protocol link opens UserProtocolActivity, and its close button finishes it.
        click(reg, "register_protocal");
        Activity protocol = next(UserProtocolActivity.class);
        click(protocol, "btnClose");
        assertTrue(protocol.isFinishing());
    }
}
