/*
 * Runnable that forwards the open-main-page event and its UniGameData to the login SDK of a
 * PlatformProxy, fetched when the task runs. When that SDK is null, only a warning is logged.
 */
package com.melvetro.unisdk.platform;

import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.utils.UniSdkLog;

final class OpenMainPageTask implements Runnable {
    final PlatformProxy platform;
    final UniGameData gameData;

    public OpenMainPageTask(PlatformProxy platform, UniGameData gameData) {
        super();
        this.platform = platform;
        this.gameData = gameData;
    }

    @Override
    public final void run() {
        if (PlatformProxy.getLoginSdk(this.platform) != null) {
            UniSdkLog.d(this.platform.TAG, " onOpenMainPage : 调用底层sdk");
            PlatformProxy.getLoginSdk(this.platform).onOpenMainPage(this.gameData);
        } else {
            UniSdkLog.w(this.platform.TAG, "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }
}
