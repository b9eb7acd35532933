/*
 * Routes SDK logging to android.util.Log at five levels, all gated by one static switch.
 */
package com.zalnorex.beesdk.utils;

import android.util.Log;

public class BeeSdkLog
{
  /**
   * On by default; setOpenLog turns every level off or on at once.
   */
  private static boolean openLog = true;
  private static String logTag = "BeeSdk";

  public static void d(String tag, String msg)
  {
    if (openLog)
    {
      // Tags become "BeeSdk: " plus the caller's tag, for example "BeeSdk: BeeAccountInfoUtils",
      // and a null message is logged as "msg is empty".
      Log.d(logTag + ": " + tag, msg == null ? "msg is empty" : msg);
    }
  }

  public static void e(String tag, String msg)
  {
    if (openLog)
    {
      Log.e(logTag + ": " + tag, msg == null ? "msg is empty" : msg);
    }
  }

  public static void e(String tag, String msg, Throwable tr)
  {
    if (openLog)
    {
      Log.e(logTag + ": " + tag, msg == null ? "msg is empty" : msg, tr);
    }
  }

  public static void i(String tag, String msg)
  {
    if (openLog)
    {
      Log.i(logTag + ": " + tag, msg == null ? "msg is empty" : msg);
    }
  }

  public static void setOpenLog(boolean open)
  {
    openLog = open;
  }

  public static void v(String tag, String msg)
  {
    if (openLog)
    {
      Log.v(logTag + ": " + tag, msg == null ? "msg is empty" : msg);
    }
  }

  public static void w(String tag, String msg)
  {
    if (openLog)
    {
      Log.w(logTag + ": " + tag, msg == null ? "msg is empty" : msg);
    }
  }
}
