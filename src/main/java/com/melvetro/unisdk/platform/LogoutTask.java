/*
 * Runnable that forwards a logout, with its UniGameData, to the login SDK of a PlatformProxy,
 * looked up when the task runs. Unlike most sibling tasks, it still answers the game when no SDK
 * exists.
 */
package com.melvetro.unisdk.platform;

import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.utils.UniErrCode;
import com.melvetro.unisdk.utils.UniSdkLog;

final class LogoutTask implements Runnable {
    final PlatformProxy platform;
    final UniGameData gameData;

    public LogoutTask(PlatformProxy platform, UniGameData gameData) {
        super();
        this.platform = platform;
        this.gameData = gameData;
    }

    @Override
    public final void run() {
        if (PlatformProxy.getLoginSdk(this.platform) != null) {
            UniSdkLog.d(this.platform.TAG, " logout : 调用底层sdk");
            PlatformProxy.getLoginSdk(this.platform).logout(this.gameData);
        } else {
            UniSdkLog.w(this.platform.TAG, "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
            // Reports a config error so that a caller waiting on the logout callback still gets a
            // result.
            UniListenerManager.getInstance().CallLogoutResult("config error", UniErrCode.UNI_CONFIG_ERR);
        }
    }
}
