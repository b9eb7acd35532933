/*
 * Tracks activities registered through addActivity in one shared instance so they can be closed
 * together, as BeeAccountStorage.login does after a successful login. getInstance creates the
 * instance lazily under the class lock. finishAll calls finish on each non-null entry and then
 * empties the list.
 */
package com.zalnorex.beesdk.utils;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BeeCloseActivityUtils extends Application
{
  private static String tag = "BeeCloseActivityUtils";
  private static BeeCloseActivityUtils instance;
  /**
   * Holds strong references to each added activity, duplicates included, until finishAll clears
   * them.
   */
  private List<Activity> activities = new LinkedList();

  private BeeCloseActivityUtils()
  {
  }

  public static synchronized BeeCloseActivityUtils getInstance()
  {
    if (instance == null)
      instance = new BeeCloseActivityUtils();
    return instance;
  }

  public void addActivity(Activity activity)
  {
    this.activities.add(activity);
  }

  @Override
  public void onLowMemory()
  {
    super.onLowMemory();
    System.gc();
  }

  /**
   * If iterating or a finish call throws, the error is logged and the list is not cleared.
   */
  public void finishAll()
  {
    try
    {
      Iterator<Activity> iterator = this.activities.iterator();
      while (true)
      {
        boolean hasNext = iterator.hasNext();
        if (!hasNext)
        {
          this.activities.clear();
          return;
        }
        Activity activity = iterator.next();
        if (activity != null)
          activity.finish();
      }
    }
    catch (Exception exception)
    {
      BeeSdkLog.e(tag, exception.getMessage());
    }
  }
}
