/*
 * Drives the user centre as a logged-in guest. The service centre opens, and its back button
 * finishes it. Switch account then finishes the centre, sends one logout request, reports logout
 * 0, clears the saved login flag and opens the login chooser.
 */
package com.zalnorex.beesdk.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalnorex.beesdk.utils.BeeCommonUtils;

import org.junit.Test;

/** BeeUserCenterActivity: the service centre, and switching account. */
public class AccountCentreTest extends AccountTestBase {

    @Test
    public void opensServiceCentreAndSwitchAccountLogsOutAndOpensChooser() {
        loginAsGuest();
        BeeUserCenterActivity centre = userCentre();
        click(centre, "text_service");
        Activity service = next(BeeServiceCenterActivity.class);
        click(service, "btn_back");
        assertTrue(service.isFinishing());

        // The logout count is taken first, so that only the request caused by the switch is
        // counted.
        int logouts = server.requests("User/logout").size();
        click(centre, "text_switch");
        assertTrue(centre.isFinishing());
        assertTrue(server.requests("User/logout").size() == logouts + 1);
        assertTrue(last("logout ").startsWith("logout 0"));
        assertFalse(BeeCommonUtils.getSharedBoolean(game, BeeCommonUtils.KEY_LOGIN_STATUS));
        next(BeeChooseLoginActivity.class);
    }
}
