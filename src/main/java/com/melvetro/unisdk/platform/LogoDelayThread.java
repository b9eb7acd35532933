/*
 * Waits two seconds off the UI thread, then posts a LogoResultRunnable to the splash task's
 * activity so the result is reported there.
 */
package com.melvetro.unisdk.platform;

import com.melvetro.unisdk.utils.UniSdkLog;

final class LogoDelayThread extends Thread {

	public LogoDelayThread(ShowLogoRunnable task) {
		showLogoTask = task;
	}

	@Override
	public final void run() {
		try {
			sleep(2000);
			showLogoTask.activity.runOnUiThread(new LogoResultRunnable(this));
		} catch (InterruptedException e) {
			// An interrupted wait only logs, so no show-logo result is reported.
			UniSdkLog.d(UniSdkManager.TAG, "showLogo : " + "新线程中处理出错");
			e.printStackTrace();
		}
		
	}
	
	final ShowLogoRunnable showLogoTask;
}
