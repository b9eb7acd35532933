/*
 * Runnable that passes the auto-customer-id flag to the login SDK of a PlatformProxy. The SDK is
 * resolved only when the task runs, and a null SDK gets a warning instead of the call.
 */
package com.melvetro.unisdk.platform;

import com.melvetro.unisdk.utils.UniSdkLog;

final class AutoAppsFlyerCustomIdTask implements Runnable {
    final PlatformProxy platform;
    final boolean autoCustomId;

    public AutoAppsFlyerCustomIdTask(PlatformProxy platform, boolean autoCustomId) {
        super();
        this.platform = platform;
        this.autoCustomId = autoCustomId;
    }

    @Override
    public final void run() {
        // When no SDK exists the flag is discarded, not queued, so a later SDK never sees it.
        if (PlatformProxy.getLoginSdk(this.platform) != null) {
            UniSdkLog.d(this.platform.TAG, " setAutoAppsFlyerCustomId : 调用底层sdk");
            PlatformProxy.getLoginSdk(this.platform).setAutoAppsFlyerCustomId(this.autoCustomId);
        } else {
            UniSdkLog.w(this.platform.TAG, "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }
}
