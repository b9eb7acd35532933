package com.zalnorex.beesdk.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;

import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the account-centre tests: the user centre as the float bar opens it, and binding with the stub server's code. */
abstract class AccountTestBase extends LoginTestBase {
    static final String PHONE = "13800138000";
    static final String MAIL = "player@example.com";
    static final String PWD = "abc123";

    /** The user centre, opened the way the float bar's "security" entry opens it. */
    BeeUserCenterActivity userCentre() {
        BeeSdkBasePlatform.getInstance().bindings(game);
        return (BeeUserCenterActivity) next(BeeUserCenterActivity.class);
    }

    /** Fills a bind screen with target, the code the server sent to it and (when not null) a password, and confirms. */
    void bind(Activity screen, String input, String target, String pwd) {
        type(screen, input, target);
        click(screen, "text_get_code");
        type(screen, "edit_code", server.lastCode(target));
        if (pwd != null) {
            type(screen, "edit_pwd", pwd);
            type(screen, "edit_pwd_confirm", pwd);
        }
        click(screen, "btn_confirm");
    }

    static String text(Activity a, String name) {
        return ((TextView) view(a, name)).getText().toString();
    }

    /** Confirms the success dialog, which leads back to the user centre. */
    BeeUserCenterActivity confirmSuccess() {
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id(game, "btn_confirm")).performClick();
        idle();
        assertTrue(!dialog.isShowing());
        return (BeeUserCenterActivity) next(BeeUserCenterActivity.class);
    }

    /** A guest binds PHONE with PWD from the user centre; returns the user centre the success dialog leads back to. */
    BeeUserCenterActivity guestBindsPhone() {
        loginAsGuest();
        click(userCentre(), "text_bind_phone_code");
        Activity screen = next(BeeCertificationPhone.class);
        bind(screen, "edt_input_phone", PHONE, PWD);
        assertTrue(screen.isFinishing());
        return confirmSuccess();
    }
}
