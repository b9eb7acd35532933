package com.zalnorex.beesdk.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.event.Event;

import com.appsflyer.AppsFlyerLib;
import com.melvetro.unisdk.base.UniSdkOpenApi;
import com.melvetro.unisdk.testing.SdkTest;
import com.zalnorex.beesdk.utils.BeeCommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Game and SDK events and the customer user id reach both Airbridge and AppsFlyer. */
public class TrackingTest extends SdkTest {

    @Test
    public void trackInAppEventReachesAirbridgeAndAppsFlyer() {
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
        Airbridge.getTrackedEvents().clear();
        loginAsGuest();
        String uid = BeeCommonUtils.getSharedString(game, BeeCommonUtils.KEY_UID);
        assertTrue(uid != null && !uid.isEmpty());
        assertEquals(uid, AppsFlyerLib.getInstance().getCustomerUserId());
        assertEquals(uid, Airbridge.getCurrentUser().getId());
        lastAirbridge("SIGN_IN");
    }

    private static Event lastAirbridge(String category) {
        List<Event> events = Airbridge.getTrackedEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (category.equals(events.get(i).getCategory())) {
                return events.get(i);
            }
        }
        throw new AssertionError("no Airbridge event " + category);
    }

    private static Map<String, Object> lastAppsFlyer(String name) {
        List<Map.Entry<String, Map<String, Object>>> events = AppsFlyerLib.getInstance().getLoggedEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (name.equals(events.get(i).getKey())) {
                return events.get(i).getValue();
            }
        }
        throw new AssertionError("no AppsFlyer event " + name);
    }
}
