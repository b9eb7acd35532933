/*
 * Checks that a game event and the customer user id reach both Airbridge and AppsFlyer, read back
 * from the events and ids each library keeps. The id is covered both when set by hand and when a
 * guest sign-in sets it.
 */
package com.zalnorex.beesdk.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import co.ab180.airbridge.Airbridge;

import com.appsflyer.AppsFlyerLib;
import com.melvetro.unisdk.base.UniSdkOpenApi;
import com.melvetro.unisdk.testing.SdkTest;
import com.zalnorex.beesdk.utils.BeeCommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Game and SDK events and the customer user id reach both Airbridge and AppsFlyer. */
public class TrackingTest extends SdkTest {

    @Test
    public void trackInAppEventReachesAirbridgeAndAppsFlyer() {
        // AppsFlyer was started with the afDevKey from the uni config.
        assertEquals(UniSdkOpenApi.GetInstance().getUniConfig(game, "afDevKey"),
                AppsFlyerLib.getInstance().getStartedDevKey());
        Map<String, Object> values = new HashMap<>();
        values.put("level", 7);
        game.track("level_done", values);
        idle();
        assertEquals(values, lastAirbridge("level_done").getCustomAttributes());
        assertEquals(values, lastAppsFlyer("level_done"));
    }

    @Test
    public void customerUserIdReachesBothAndSignInPushesBeeUid() {
        UniSdkOpenApi.GetInstance().setAppsFlyerCustomerUserId("cu-42");
        idle();
        assertEquals("cu-42", AppsFlyerLib.getInstance().getCustomerUserId());
        assertEquals("cu-42", Airbridge.getCurrentUser().getId());

        UniSdkOpenApi.GetInstance().setAutoAppsFlyerCustomId(true);
        idle();
        // Cleared before the login so the SIGN_IN found afterwards comes from this sign-in.
        Airbridge.getTrackedEvents().clear();
        loginAsGuest();
        String uid = BeeCommonUtils.getSharedString(game, BeeCommonUtils.KEY_UID);
        assertTrue(uid != null && !uid.isEmpty());
        // With the auto custom id on, the stored uid replaces the earlier "cu-42" in both
        // libraries.
        assertEquals(uid, AppsFlyerLib.getInstance().getCustomerUserId());
        assertEquals(uid, Airbridge.getCurrentUser().getId());
        lastAirbridge("SIGN_IN");
    }
}
