/*
 * Runnable that tells the login SDK of a PlatformProxy that the login view was entered. The SDK is
 * fetched when the task runs, and a null one is only logged.
 */
package com.melvetro.unisdk.platform;

import com.melvetro.unisdk.utils.UniSdkLog;

final class EnterLoginViewTask implements Runnable {
    final PlatformProxy platform;

    public EnterLoginViewTask(PlatformProxy platform) {
        super();
        this.platform = platform;
    }

    @Override
    public final void run() {
        if (PlatformProxy.getLoginSdk(this.platform) != null) {
            UniSdkLog.d(this.platform.TAG, " onEnterLoginViewEvent : 调用底层sdk");
            PlatformProxy.getLoginSdk(this.platform).onEnterLoginViewEvent();
        } else {
            UniSdkLog.w(this.platform.TAG, "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }
}
