/*
 * Runnable that tells the host's login SDK the game is restarting for the captured Activity; if
 * the host holds no SDK, run() logs a warning and makes no call.
 */
package com.melvetro.unisdk.platform;

final class RestartGameTask implements java.lang.Runnable {
    final android.app.Activity activity;
    final com.melvetro.unisdk.platform.PlatformProxy host;

    public RestartGameTask(com.melvetro.unisdk.platform.PlatformProxy host, android.app.Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    @java.lang.Override
    public final void run() {
        // Neither branch throws or reports a result, so a skipped restart notification shows only
        // in the log.
        if (com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host) != null) {
            com.melvetro.unisdk.utils.UniSdkLog.d(this.host.TAG, " onRestartGame : 调用底层sdk");
            com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host).onRestartGame(this.activity);
        } else {
            com.melvetro.unisdk.utils.UniSdkLog.w(this.host.TAG, "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }
}
