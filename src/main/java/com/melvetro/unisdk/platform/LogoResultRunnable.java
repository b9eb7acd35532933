/*
 * Runs on the activity's UI thread once the splash delay ends and reports a successful show-logo
 * result, with a COMMON_SUCCESS code, through the listener manager held statically by
 * UniSdkManager.
 */
package com.melvetro.unisdk.platform;

import com.melvetro.unisdk.utils.UniErrCode;
import com.melvetro.unisdk.utils.UniSdkLog;

final class LogoResultRunnable implements Runnable {

	public LogoResultRunnable(LogoDelayThread delayThread) {
		this.delayThread = delayThread;
	}

	@Override
	public final void run() {
		UniSdkLog.d(UniSdkManager.TAG, "showLogo : " +  "闪屏结束");
		
		// 闪屏应该触发结果
		UniSdkManager._listenerMgr.CallShowLogoResult("showlogo success", UniErrCode.COMMON_SUCCESS);
	}
	
	final LogoDelayThread delayThread;
}
