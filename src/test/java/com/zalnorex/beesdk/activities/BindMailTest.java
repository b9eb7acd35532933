/*
 * Covers binding a mail from the user centre in two starting states. A guest sees the password row
 * and binds with a password that is sent as its hash; the mail then becomes the saved account and
 * logs in with that password. An account that has already bound a phone through guestBindsPhone
 * gets no password row and sends no pass in the update; the centre then shows the uid, the phone
 * and the mail.
 */
package com.zalnorex.beesdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zalnorex.beesdk.utils.BeeAccountStorage;
import com.zalnorex.beesdk.utils.BeeCommonUtils;

import java.util.Map;

import org.junit.Test;

/** BeeCertificationMail: binding a mail, with a password for a guest and without one once a phone is bound. */
public class BindMailTest extends AccountTestBase {

    @Test
    public void guestBecomesMailAccountThatLogsInWithThePassword() {
        loginAsGuest();
        click(userCentre(), "text_bind_mail_code");
        Activity screen = next(BeeCertificationMail.class);
        assertEquals(View.VISIBLE, view(screen, "ll_pwd").getVisibility());
        bind(screen, "edt_input_mail", MAIL, PWD);
        assertTrue(screen.isFinishing());
        // The update request must carry the hashed password, not PWD itself.
        assertEquals(hash(PWD), lastRequest("User/update").get("pass"));
        BeeUserCenterActivity centre = confirmSuccess();
        assertEquals(MAIL, text(centre, "edit_mail"));

        // the mail is now the saved account, with the password's hash, and logs in with the password
        assertEquals(MAIL, BeeAccountStorage.getCurrentAccount().getAccount());
        assertEquals(hash(PWD), BeeAccountStorage.getCurrentAccount().getPassword());
        // A fresh login screen must fill in the saved mail by itself, so only the password is
        // typed.
        Activity login = accountLogin();
        assertEquals(MAIL, text(login, "username_edit"));
        type(login, "password_edit", PWD);
        click(login, "login_bt");
        assertLoggedIn();
        assertEquals(MAIL, lastRequest("User/login").get("account"));
        assertEquals(hash(PWD), lastRequest("User/login").get("pass"));
    }

    @Test
    public void phoneAccountBindsMailWithoutPasswordAndTheCentreShowsBoth() {
        click(guestBindsPhone(), "text_bind_mail_code");
        Activity screen = next(BeeCertificationMail.class);
        assertEquals(View.GONE, view(screen, "ll_pwd").getVisibility());
        bind(screen, "edt_input_mail", MAIL, null);
        Map<String, String> update = lastRequest("User/update");
        assertEquals(MAIL, update.get("account"));
        // No password was typed, so the update must leave the pass key out entirely rather than
        // send it empty.
        assertFalse(update.containsKey("pass"));

        BeeUserCenterActivity centre = confirmSuccess();
        assertEquals(BeeCommonUtils.getSharedString(centre, BeeCommonUtils.KEY_UID), text(centre, "text_id"));
        assertFalse(text(centre, "text_id").isEmpty());
        assertEquals(PHONE, text(centre, "edit_phone"));
        assertEquals(MAIL, text(centre, "edit_mail"));
        // The tip is expected to be hidden once both the phone and the mail are bound.
        assertEquals(View.GONE, view(centre, "scro_tip").getVisibility());
    }
}
