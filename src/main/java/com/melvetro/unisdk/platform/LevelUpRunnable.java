/*
 * Posted by PlatformProxy.onLevelUpEvent to the UI thread; when run, it passes the captured game
 * data to the login SDK's onLevelUpEvent, or only logs a warning if no login SDK was loaded.
 */
package com.melvetro.unisdk.platform;

import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.utils.UniSdkLog;

final class LevelUpRunnable implements Runnable {

    final PlatformProxy platform;
    final UniGameData data;

	public LevelUpRunnable(PlatformProxy platform, UniGameData data) {
		super();
		this.platform = platform;
		this.data = data;
	}

	@Override
	public final void run() {
		// 调用登录sdk指定的方法
		if (PlatformProxy.getLoginSdk(platform)  != null) {
			UniSdkLog.d(platform.TAG, " onLevelUpEvent : 调用底层sdk");
			PlatformProxy.getLoginSdk(platform).onLevelUpEvent(data);
		} else {
			UniSdkLog.w(platform.TAG,
					"logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
		}
	}

}
