package com.zalnorex.beesdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Map;

import org.junit.Test;

/** BeeChangePasswordActivity: a code by mail (User/randcode), the new password (User/pass), then logged in with it. */
public class PasswordResetTest extends LoginTestBase {

    @Test
    public void forgotPasswordByMailLogsInWithNewPassword() throws Exception {
        registerOnServer("dan@example.com", "abc123");
        Activity login = accountLogin();
        click(login, "forget_pwd_text");
        Activity change = next(BeeChangePasswordActivity.class);
        click(change, "l_t_mail_get");
        type(change, "edit_mail_get", "dan@example.com");
        click(change, "change_mail_getcode_bt");
        assertEquals("pass", lastRequest("User/randcode").get("todo"));
        // server.lastCode gives the code the stub server issued to that address.
        type(change, "change_mail_code_edit", server.lastCode("dan@example.com"));
        type(change, "change_mail_new_password_edit", "new456");
        type(change, "change_mail_confirm_password_edit", "new456");
        click(change, "change_confirm_button");
        Map<String, String> req = lastRequest("User/pass");
        assertEquals("dan@example.com", req.get("account"));
        // Comparing with hash("new456") checks that the screen encrypts the new password the same
        // way registerOnServer does.
        assertEquals(hash("new456"), req.get("pass"));
        req = lastRequest("User/login");
        assertEquals("dan@example.com", req.get("account"));
        assertEquals(hash("new456"), req.get("pass"));
        assertLoggedIn();
        assertTrue(change.isFinishing() && login.isFinishing());
    }
}
