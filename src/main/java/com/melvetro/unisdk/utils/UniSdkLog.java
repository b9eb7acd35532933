/*
 * Thin wrapper over android.util.Log with one global on/off switch. Each method writes only while
 * openLog is true and prefixes the caller's tag with "UniSdk: ". A null message is replaced with a
 * placeholder, so a line is still written.
 */
package com.melvetro.unisdk.utils;

import android.util.Log;

public class UniSdkLog {

    private static boolean openLog = true;

    private static String logTag = "UniSdk";

    /**
     * Affects every later call in the process; logging stays on until this is called with false.
     */
    public static void setOpenLog(boolean flag) {
        openLog = flag;
    }

    public static void v(String tag, String msg) {
        if (openLog) {
            if (msg == null) {
                msg = "msg is empty";
            }
            Log.v(logTag+": "+tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (openLog) {
            if (msg == null) {
                msg = "msg is empty";
            }
            Log.i(logTag+": "+tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (openLog) {
            if (msg == null) {
                msg = "msg is empty";
            }
            Log.d(logTag+": "+tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (openLog) {
            if (msg == null) {
                msg = "msg is empty";
            }
            Log.w(logTag+": "+tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (openLog) {
            if (msg == null) {
                msg = "msg is empty";
            }
            Log.e(logTag+": "+tag, msg);
        }
    }

    /**
     * Same as e(tag, msg), but also passes the throwable so Log prints its stack trace.
     */
    public static void e(String tag, String msg, Throwable th) {
        if (openLog) {
            if (msg == null) {
                msg = "msg is empty";
            }
            Log.e(logTag+": "+tag, msg, th);
        }
    }
}
