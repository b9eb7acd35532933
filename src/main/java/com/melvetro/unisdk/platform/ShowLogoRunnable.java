/*
 * Shows a full-screen splash image and reports the outcome. run first registers the caller's
 * callback with the listener manager, then builds a Toast whose content view is sized to the
 * display and loads the named drawable. If the drawable loads, the toast is shown and a
 * LogoDelayThread reports success two seconds later. Otherwise the result is reported at once.
 */
package com.melvetro.unisdk.platform;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.melvetro.unisdk.listener.UniShowLogoCallback;
import com.melvetro.unisdk.utils.ConfigFileReader;
import com.melvetro.unisdk.utils.UniErrCode;
import com.melvetro.unisdk.utils.UniSdkLog;

import java.lang.reflect.Field;

final class ShowLogoRunnable implements Runnable {

	public ShowLogoRunnable(UniSdkManager mgr, UniShowLogoCallback cb,
			Activity act, String picName) {
		sdkManager = mgr;
		callback = cb;
		activity = act;
		imageName = picName;
	}

	@Override
	public final void run() {
		UniSdkLog.d(UniSdkManager.TAG, "showLogo : " + "设置闪屏接口");
		// Registered before either result path runs, so both the immediate report below and the
		// delayed one from LogoResultRunnable come after this call.
		UniSdkManager._listenerMgr.setShowLogoListener(callback);
		
		UniSdkLog.d(UniSdkManager.TAG, "showLogo : " + "开始设置闪屏，以及闪屏图片");
        final Toast toast = new Toast(activity.getApplicationContext());
        final View view = new View(activity.getApplicationContext());
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		UniSdkLog.i(UniSdkManager.TAG, "width :"+dm.widthPixels+"height :"+dm.heightPixels);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
        // Sizes the empty view to the whole display, for example 1080 by 1920 pixels, so the
        // background drawable covers the screen.
        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(width,height);
        view.setLayoutParams(layout);
        toast.setView(view);
        // FILL gravity with zero offsets stretches the toast to every screen edge.
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setDuration(2000);
    	Drawable drawable = ConfigFileReader.loadDrawable(activity.getApplicationContext(), imageName);
    	
    	UniSdkLog.d(UniSdkManager.TAG, "showLogo : " + "设置闪屏结束");
    	// Reach the toast's internal window params through reflection to change its layout flags
    	try
    	{
    		Field field = Toast.class.getDeclaredField("mTN");
    		field.setAccessible(true);
    		Toast.class.getDeclaredClasses();
    		Field paramsField = Class.forName("android.widget.Toast$TN").getDeclaredField("mParams");
    		paramsField.setAccessible(true);
    		Object obj = field.get(toast);
    		WindowManager.LayoutParams params = (WindowManager.LayoutParams) paramsField.get(obj);
    		// Plain assignment replaces every existing flag on the toast window rather than adding
    		// FLAG_LAYOUT_IN_SCREEN to them.
    		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    		UniSdkLog.e("test", "showLogo Success");
    	}
    	catch (java.lang.IllegalAccessException e)
    	{
    		// Any reflection failure is only printed, and the splash goes on with the toast's
    		// default window flags.
    		e.printStackTrace();
    	}
    	catch (java.lang.IllegalArgumentException e)
    	{
    		e.printStackTrace();
    	}
    	catch (java.lang.NoSuchFieldException e)
    	{
    		e.printStackTrace();
    	}
    	catch (java.lang.ClassNotFoundException e)
    	{
    		e.printStackTrace();
    	}
        
    	// A missing image still ends the splash with COMMON_SUCCESS; only the message differs.
    	if (drawable != null)
    	{
    		UniSdkLog.d(UniSdkManager.TAG, "showLogo : " + "闪屏图片存在，开始启动闪屏");
	        toast.getView().setBackgroundDrawable(drawable);
	        toast.show();
	        
	        UniSdkLog.d(UniSdkManager.TAG, "showLogo : " + "开启新线程，处理闪屏结束事件");
	        
	        // Passes this task so the thread can reach the activity and post the result back on
	        // its UI thread.
	        Thread t = new LogoDelayThread(this);
	        t.start();
	        
	        UniSdkLog.d(UniSdkManager.TAG, "showLogo : " + "新线程已经开启成功");
    	}
    	else
    	{
    		UniSdkLog.d(UniSdkManager.TAG, "showLogo : " + "闪屏图片不存在，闪屏结束");
    		
    		// 闪屏应该触发结果
    		UniSdkManager._listenerMgr.CallShowLogoResult("showlogo png not found", UniErrCode.COMMON_SUCCESS);
    	}
		
	}
	
	final UniSdkManager		sdkManager;
	final UniShowLogoCallback	callback;
	/**
	 * Supplies the context, the window service and, through LogoDelayThread, the UI thread for the
	 * result.
	 */
	final Activity activity;
	final String imageName;
}
