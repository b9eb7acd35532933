/*
 * Reads device and OS identifiers from android.os.Build and joins them into one readable line;
 * every method is static and stateless, so calls need no order.
 */
package im.zego.zegoexpress.utils;

import android.os.Build;

public class ZegoDeviceUtil {
    public static String getAndroidDeviceInfo() {
        // A null Build field shows up as "null", since string concatenation converts it.
        return "model: " + getSystemModel() + "  system version:" + getSystemVersion() + "  brand:" + getDeviceBrand()
                + "  system sdk version:" + getSystemSDKVersion() + "  ManuFacturer:" + getManuFacturer();
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    public static String getManuFacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    public static String getSystemSDKVersion() {
        // Appending "" turns the int API level into text, so 30 becomes "30".
        return android.os.Build.VERSION.SDK_INT + "";
    }

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
}
