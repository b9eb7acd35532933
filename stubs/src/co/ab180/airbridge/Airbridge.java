// Stand-in for the Airbridge SDK's entry class (the SDK is served only from its maker's repository): only the
// members AirbridgeTracker and BeeEventLogic call. It sends nothing anywhere; it keeps the current user and
// every tracked event so that a test can read them. Events tracked before init are dropped, as nothing is
// set up to take them.
package co.ab180.airbridge;

import android.app.Application;

import co.ab180.airbridge.event.Event;
import co.ab180.airbridge.event.StandardEventCategory;

import java.util.ArrayList;
import java.util.List;

public class Airbridge {
    private static AirbridgeConfig config;
    private static AirbridgeDeviceInfo deviceInfo;
    private static AirbridgeUser currentUser = new AirbridgeUser();
    private static final List<Event> events = new ArrayList<>();

    public static void init(Application application, AirbridgeConfig airbridgeConfig) {
        config = airbridgeConfig;
        deviceInfo = new AirbridgeDeviceInfo(application);
    }

    public static AirbridgeUser getCurrentUser() {
        return currentUser;
    }

    public static void expireUser() {
        currentUser = new AirbridgeUser();
    }

    public static AirbridgeDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static void trackEvent(String category) {
        trackEvent(new Event(category));
    }

    public static void trackEvent(StandardEventCategory category) {
        trackEvent(new Event(category.name()));
    }

    public static void trackEvent(Event event) {
        if (config != null) {
            events.add(event);
        }
    }

    /** Every event tracked since init, in order, for tests. */
    public static List<Event> getTrackedEvents() {
        return events;
    }
}
