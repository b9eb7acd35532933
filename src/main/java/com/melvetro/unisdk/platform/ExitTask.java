/*
 * Runnable that passes an exit request with its UniGameData to the login SDK of a PlatformProxy.
 * If no SDK exists when it runs, a warning is logged and no exit result is reported.
 */
package com.melvetro.unisdk.platform;

import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.utils.UniSdkLog;

final class ExitTask implements Runnable {
    final PlatformProxy platform;
    final UniGameData gameData;

    public ExitTask(PlatformProxy platform, UniGameData gameData) {
        super();
        this.platform = platform;
        this.gameData = gameData;
    }

    @Override
    public final void run() {
        if (PlatformProxy.getLoginSdk(this.platform) != null) {
            UniSdkLog.d(this.platform.TAG, " exit : 调用底层sdk");
            PlatformProxy.getLoginSdk(this.platform).exit(this.gameData);
        } else {
            UniSdkLog.w(this.platform.TAG, "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }
}
