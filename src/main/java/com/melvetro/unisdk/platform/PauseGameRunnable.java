/*
 * Posted by PlatformProxy.onPauseGame to the UI thread; when run, it hands the activity given to
 * that call, not the proxy's stored one, to the login SDK, or only logs a warning.
 */
package com.melvetro.unisdk.platform;

import android.app.Activity;

import com.melvetro.unisdk.utils.UniSdkLog;

final class PauseGameRunnable implements Runnable {

	final PlatformProxy platform;
	final Activity activity;
	
	public PauseGameRunnable(PlatformProxy platform, Activity act) {
		super();
		this.platform = platform;
		activity = act;
	}

	@Override
	public final void run() {
		// 调用登录sdk指定的方法
		if (PlatformProxy.getLoginSdk(platform)  != null) {
			UniSdkLog.d(platform.TAG, " onPauseGame : 调用底层sdk");
			PlatformProxy.getLoginSdk(platform).onPauseGame(activity);
		} else {
			UniSdkLog.w(platform.TAG,
					"logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
		}
	}

}
