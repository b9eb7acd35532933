package com.zalnorex.beesdk.BeeThirdManager;

import android.app.Activity;

import java.util.Map;

/**
 * BeeEventLogic calls these next to every Airbridge call, so keep their signatures in step with
 * it.
 */
public class ThirdPartyEventSink {
    public static void setUserId(String userKey) {
    }

    public static void logEventWithAttributes(Activity activity, String event, Map<String, Object> eventValues) {
    }

    public static void logEvent(Activity activity, String event) {
    }
}
