/*
 * Wraps the Airbridge SDK in static methods and keeps a static snapshot of device data for
 * buildDeviceJson. init starts the SDK with the key and token, gathers device details through
 * collectDeviceInfo, and only then sets the initialized flag. Every tracking and user-id method
 * checks that flag; before init it logs an error and returns instead of calling Airbridge. The
 * UUID, advertising id and limit-ad-tracking values arrive later through Airbridge callbacks,
 * while timezone, orientation and screen metrics are read at once. buildDeviceJson serialises
 * whatever has been gathered so far.
 */
package com.zalnorex.beesdk.BeeThirdManager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.icu.util.TimeZone;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import co.ab180.airbridge.AdvertisingIdInfo;
import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.AirbridgeCallback;
import co.ab180.airbridge.AirbridgeConfig;
import co.ab180.airbridge.event.Event;
import co.ab180.airbridge.event.StandardEventCategory;

import com.zalnorex.beesdk.utils.BeeSdkLog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AirbridgeTracker {
    /**
     * Set to true only at the end of init; the event and user-id methods below test it first.
     */
    private static boolean initialized;
    private static String deviceUuid;
    private static String gaid;
    private static String timezone;
    private static boolean limitAdTracking;
    private static String orientation;
    private static int screenWidth;
    private static int screenHeight;
    private static int screenDensity;
    /**
     * Computed once when the class loads, from language and country: "en" and "US" give "en-US",
     * and a locale with no country gives "en-". Later changes to the default locale are not picked
     * up.
     */
    private static String locale = String.format("%s-%s", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
    private static String osVersion = Build.VERSION.RELEASE;
    private static String deviceModel = Build.MODEL;
    private static String manufacturer = Build.MANUFACTURER;
    private static String osName = "Android";


    /**
     * Stores the UUID and returns it; called from the getUUID callback in collectDeviceInfo.
     */
    public static String setDeviceUuid(String deviceUuid) {
        AirbridgeTracker.deviceUuid = deviceUuid;
        return AirbridgeTracker.deviceUuid;
    }

    public static String setGaid(String gaid) {
        AirbridgeTracker.gaid = gaid;
        return gaid;
    }

    public static void setCustomerUserId(String id) {
        if (!initialized) {
            BeeSdkLog.e("BeeAirBridge", "setCustomerUserId: isInit false");
            return;
        }
        BeeSdkLog.d("BeeAirBridge", "setCustomerUserId:" + id);
        Airbridge.getCurrentUser().setId(id);
    }

    public static void trackInAppEvent(String eventKey) {
        if (!initialized) {
            BeeSdkLog.e("BeeAirBridge", "trackInAppEvent string: isInit false");
            return;
        }
        Airbridge.trackEvent(eventKey);
    }

    public static boolean setLimitAdTracking(boolean isLimit) {
        AirbridgeTracker.limitAdTracking = isLimit;
        return isLimit;
    }

    /**
     * Airbridge must be initialised before collectDeviceInfo asks it for device info. The flag is
     * set last, so if either step throws, the guarded methods keep refusing calls.
     */
    public static void init(Activity activity, String key, String token) {
        BeeSdkLog.d("BeeAirBridge", key);
        AirbridgeConfig config = new AirbridgeConfig.Builder(key, token).build();
        Airbridge.init(activity.getApplication(), config);
        collectDeviceInfo(activity);
        initialized = true;
    }

    public static void trackEvent(Event event) {
        if (!initialized) {
            BeeSdkLog.e("BeeAirBridge", "trackInAppEvent event: isInit false");
            return;
        }
        Airbridge.trackEvent(event);
    }

    public static void trackStandardEvent(StandardEventCategory event) {
        if (!initialized) {
            BeeSdkLog.e("BeeAirBridge", "trackInAppEvent StandardEvent: isInit false");
            return;
        }
        Airbridge.trackEvent(event);
    }

    public static void collectDeviceInfo(Activity activity) {
        // The UUID and advertising-id lookups are asynchronous, so deviceUuid, gaid and
        // limitAdTracking keep their previous values (null, null and false at first) until the
        // callbacks run. A buildDeviceJson call made before then leaves out deviceUUID and gaid
        // and reports limitAdTracking as false.
        Airbridge.getDeviceInfo().getUUID(new AirbridgeCallback.SimpleCallback<String>() {
            @Override
            public void onSuccess(String deviceUUID) {
                setDeviceUuid(deviceUUID);
            }

            @Override
            public void onFailure(@Nullable Throwable cause) {

            }
        });
        Airbridge.getDeviceInfo().getGoogleAdvertisingIdInfo(new AirbridgeCallback.SimpleCallback<AdvertisingIdInfo>() {
            @Override
            public void onSuccess(AdvertisingIdInfo result) {
                setGaid(result.getId());
                setLimitAdTracking(result.getLimitAdTrackingEnabled());
            }

            @Override
            public void onFailure(@Nullable Throwable cause) {

            }
        });
        // android.icu.util.TimeZone exists from API 24 on; on older versions timezone stays null
        // and buildDeviceJson omits it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            timezone = TimeZone.getDefault().getID();
        }
        int orientationKey = activity.getResources().getConfiguration().orientation;
        // Any value other than ORIENTATION_PORTRAIT, including ORIENTATION_UNDEFINED, is recorded
        // as "landscape".
        orientation = (orientationKey == Configuration.ORIENTATION_PORTRAIT) ? "portrait" : "landscape";
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display size in pixels, system bars included, together
        // with densityDpi.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.densityDpi;
    }

    /**
     * Each string is added only when non-null and non-empty, and each screen value only when
     * non-zero, while limitAdTracking is always written. A JSONException is printed and the partly
     * built object is still returned.
     */
    public static String buildDeviceJson() {
        JSONObject deviceJson = new JSONObject();
        try {
            if (!TextUtils.isEmpty(deviceUuid)) {
                deviceJson.put("deviceUUID", deviceUuid);
            }

            if (!TextUtils.isEmpty(gaid)) {
                deviceJson.put("gaid", gaid);
            }

            if (!TextUtils.isEmpty(osVersion)) {
                deviceJson.put("osVersion", osVersion);
            }

            deviceJson.put("limitAdTracking", limitAdTracking);

            if (!TextUtils.isEmpty(deviceModel)) {
                deviceJson.put("deviceModel", deviceModel);
            }

            if (!TextUtils.isEmpty(manufacturer)) {
                deviceJson.put("manufacturer", manufacturer);
            }

            if (!TextUtils.isEmpty(osName)) {
                deviceJson.put("osName", osName);
            }

            if (!TextUtils.isEmpty(locale)) {
                deviceJson.put("locale", locale);
            }

            if (!TextUtils.isEmpty(timezone)) {
                deviceJson.put("timezone", timezone);
            }

            if (!TextUtils.isEmpty(orientation)) {
                deviceJson.put("orientation", orientation);
            }

            JSONObject screenJson = new JSONObject();
            if (screenDensity != 0) {
                screenJson.put("density", screenDensity);
            }
            if (screenWidth != 0) {
                screenJson.put("width", screenWidth);
            }
            if (screenHeight != 0) {
                screenJson.put("height", screenHeight);
            }
            // The screen object is added even when empty, so before collectDeviceInfo runs the
            // output holds "screen":{}.
            deviceJson.put("screen", screenJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return deviceJson.toString();
    }
}
