/*
 * Wraps the AppsFlyer attribution library in static methods. initAttribution registers a listener
 * that writes conversion data, app-open attribution data and their errors to the SDK log, then
 * initializes and starts the library with the given dev key. logEvent and setCustomerUserId pass
 * their arguments straight to the shared library instance. The class keeps no state of its own,
 * and every call goes through AppsFlyerLib.getInstance().
 */
package com.zalnorex.beesdk.billing;

import android.app.Activity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.zalnorex.beesdk.utils.BeeSdkLog;

import java.util.Map;

public class AttributionTracker {
    private static final String logTag = "AttributionTracker";

    public static String getLogTag() {
        return logTag;
    }

    /**
     * The library gets the activity's application context and Application, not the activity
     * itself. The activity must be non-null, or the first call that reads from it throws a
     * NullPointerException.
     */
    public static void initAttribution(final Activity activity, String devKey) {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Each key is logged with its value by string concatenation, so a null value
                // prints as "null".
                for (String attrName : conversionData.keySet())
                    BeeSdkLog.d(getLogTag(), "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                BeeSdkLog.e(getLogTag(), "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet())
                    BeeSdkLog.d(getLogTag(), "attribute: " + attrName + " = " + attributionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                BeeSdkLog.e(getLogTag(),"onAttributionFailure" + errorMessage);
            }
        };

        AppsFlyerLib.getInstance().init(devKey, conversionListener, activity.getApplicationContext());
        // IMEI and Android ID collection are switched on after init but before start. Debug
        // logging is turned off only after start has run.
        AppsFlyerLib.getInstance().setCollectIMEI(true);
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        AppsFlyerLib.getInstance().start(activity.getApplication());
        AppsFlyerLib.getInstance().setDebugLog(false);
    }

    public static void logEvent(Activity activity, String eventName, Map<String, Object> eventValue) {
        AppsFlyerLib.getInstance().logEvent(activity, eventName, eventValue);
    }

    public static void setCustomerUserId(String userId) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }
}
