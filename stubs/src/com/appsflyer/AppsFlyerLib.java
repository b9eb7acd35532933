// Stand-in for AppsFlyer's AppsFlyerLib (the AppsFlyer Android SDK is not on Maven Central): only the members
// billing/AttributionTracker calls. It sends nothing anywhere; it keeps the dev key, the customer user id and
// every logged event so that a test can read them. With no attribution server, start() reports that no
// conversion data could be had.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String devKey;
    private AppsFlyerConversionListener listener;
    private String customerUserId;
    private boolean started;
    private final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public void setCollectIMEI(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setDebugLog(boolean debug) {
    }

    public void start(Application application) {
        started = devKey != null && !devKey.isEmpty();
        if (listener != null) {
            listener.onConversionDataFail(started ? "no attribution server" : "no dev key");
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new AbstractMap.SimpleEntry<>(eventName, eventValues));
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    /** What the stand-in was given, for tests: the dev key of the last start(), or null before one. */
    public String getStartedDevKey() {
        return started ? devKey : null;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    /** Every logEvent call in order: event name and its values (may be null). */
    public List<Map.Entry<String, Map<String, Object>>> getLoggedEvents() {
        return events;
    }
}
