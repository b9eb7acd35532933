/*
 * Checks the prompt shown to guests. After a first login it opens, and its update button leads to
 * the user centre. Before a guest pays it opens and holds back the order until the back key
 * dismisses it; one order request is then sent.
 */
package com.zalnorex.beesdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

/** BeeGuestUpdateActivity: after a guest's login, and before a guest's pay. */
public class GuestUpdateTest extends LoginTestBase {

    @Test
    public void guestFirstLoginOpensGuestUpdate() {
        game.login();
        idle();
        assertTrue(last("login ").startsWith("login 0 "));
        Activity prompt = next(BeeGuestUpdateActivity.class);
        click(prompt, "update_guest_bt");
        assertTrue(prompt.isFinishing());
        next(BeeUserCenterActivity.class);
    }

    @Test
    public void backKeyOnPromptBeforePayLetsTheOrderGoAhead() {
        loginAsGuest();
        // The order count is read first, so that only the request caused by this pay is counted.
        int orders = server.requests("Pay/order").size();
        game.pay();
        idle();
        Activity prompt = next(BeeGuestUpdateActivity.class);
        assertEquals(orders, server.requests("Pay/order").size());
        prompt.onBackPressed();
        idle();
        assertTrue(prompt.isFinishing());
        assertEquals(orders + 1, server.requests("Pay/order").size());
    }
}
