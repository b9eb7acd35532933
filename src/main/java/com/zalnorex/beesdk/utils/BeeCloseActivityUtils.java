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

  public void addActivity(Activity paramActivity)
  {
    this.activities.add(paramActivity);
  }

  @Override
  public void onLowMemory()
  {
    super.onLowMemory();
    System.gc();
  }

  public void finishAll()
  {
    try
    {
      Iterator localIterator = this.activities.iterator();
      while (true)
      {
        boolean bool = localIterator.hasNext();
        if (!bool)
        {
          this.activities.clear();
          return;
        }
        Activity localActivity = (Activity)localIterator.next();
        if (localActivity != null)
          localActivity.finish();
      }
    }
    catch (Exception exception)
    {
      BeeSdkLog.e(tag, exception.getMessage());
    }
  }
}
