/*
 * Runnable that hands a customer user id to the login SDK of a PlatformProxy. The SDK is looked up
 * when the task runs, not when it is built, so a null SDK at that moment only produces a warning.
 */
package com.melvetro.unisdk.platform;

import com.melvetro.unisdk.utils.UniSdkLog;

final class AppsFlyerCustomerIdTask implements Runnable {
    final PlatformProxy platform;
    final String customerUserId;

    public AppsFlyerCustomerIdTask(PlatformProxy platform, String customerUserId) {
        super();
        this.platform = platform;
        this.customerUserId = customerUserId;
    }

    @Override
    public final void run() {
        // Null means no login SDK was set up, and the id is dropped rather than kept for later.
        if (PlatformProxy.getLoginSdk(this.platform) != null) {
            UniSdkLog.d(this.platform.TAG, " setAppsFlyerCustomerUserId : 调用底层sdk");
            PlatformProxy.getLoginSdk(this.platform).setAppsFlyerCustomerUserId(this.customerUserId);
        } else {
            UniSdkLog.w(this.platform.TAG, "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }
}
