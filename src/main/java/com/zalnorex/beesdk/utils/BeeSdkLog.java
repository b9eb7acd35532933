package com.zalnorex.beesdk.utils;

import android.util.Log;

public class BeeSdkLog
{
  private static boolean openLog = true;
  private static String logTag = "BeeSdk";

  public static void d(String paramString1, String paramString2)
  {
    if (openLog)
    {
      Log.d(logTag + ": " + paramString1, paramString2 == null ? "msg is empty" : paramString2);
    }
  }

  public static void e(String paramString1, String paramString2)
  {
    if (openLog)
    {
      Log.e(logTag + ": " + paramString1, paramString2 == null ? "msg is empty" : paramString2);
    }
  }

  public static void e(String paramString1, String paramString2, Throwable paramThrowable)
  {
    if (openLog)
    {
      Log.e(logTag + ": " + paramString1, paramString2 == null ? "msg is empty" : paramString2, paramThrowable);
    }
  }

  public static void i(String paramString1, String paramString2)
  {
    if (openLog)
    {
      Log.i(logTag + ": " + paramString1, paramString2 == null ? "msg is empty" : paramString2);
    }
  }

  public static void setOpenLog(boolean paramBoolean)
  {
    openLog = paramBoolean;
  }

  public static void v(String paramString1, String paramString2)
  {
    if (openLog)
    {
      Log.v(logTag + ": " + paramString1, paramString2 == null ? "msg is empty" : paramString2);
    }
  }

  public static void w(String paramString1, String paramString2)
  {
    if (openLog)
    {
      Log.w(logTag + ": " + paramString1, paramString2 == null ? "msg is empty" : paramString2);
    }
  }
}
