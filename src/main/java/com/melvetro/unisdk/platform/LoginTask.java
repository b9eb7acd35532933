/*
 * Starts a login through the host's login SDK with the captured game data when run. Unlike the
 * other tasks, its missing-SDK branch does not stay silent: it reports a failed login to the
 * listener manager, so a login result is still delivered.
 */
package com.melvetro.unisdk.platform;

final class LoginTask implements java.lang.Runnable {
    final com.melvetro.unisdk.data.UniGameData gameData;
    final com.melvetro.unisdk.platform.PlatformProxy host;

    public LoginTask(com.melvetro.unisdk.platform.PlatformProxy host, com.melvetro.unisdk.data.UniGameData gameData) {
        this.host = host;
        this.gameData = gameData;
    }

    @java.lang.Override
    public final void run() {
        if (com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host) != null) {
            com.melvetro.unisdk.utils.UniSdkLog.d(this.host.TAG, "login : 调用底层sdk");
            com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host).login(this.gameData);
        } else {
            com.melvetro.unisdk.utils.UniSdkLog.w(this.host.TAG, "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
            // The failure goes out with the LOGIN_FAILED code and a message naming the missing
            // instance.
            com.melvetro.unisdk.platform.UniListenerManager.getInstance().CallLoginResult("_loginSdkManger没有实例", com.melvetro.unisdk.utils.UniErrCode.LOGIN_FAILED);
        }
    }
}
