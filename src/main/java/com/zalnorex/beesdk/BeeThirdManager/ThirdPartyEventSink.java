package com.zalnorex.beesdk.BeeThirdManager;

import android.app.Activity;

import com.zalnorex.beesdk.billing.AttributionTracker;

import java.util.Map;

/**
 * BeeEventLogic calls these next to every Airbridge call, so keep their signatures in step with
 * it. AppsFlyer itself is set up by AttributionTracker.initAttribution at platform init.
 */
public class ThirdPartyEventSink {
    public static void setUserId(String userKey) {
        AttributionTracker.setCustomerUserId(userKey);
    }

    public static void logEventWithAttributes(Activity activity, String event, Map<String, Object> eventValues) {
        AttributionTracker.logEvent(activity, event, eventValues);
    }

    public static void logEvent(Activity activity, String event) {
        AttributionTracker.logEvent(activity, event, null);
    }
}
