/*
 * Wraps an activity-result callback as a Runnable: the constructor captures the host proxy and
 * each argument, and run() forwards them unchanged, with the game data, to the host's login SDK.
 * If the host has no login SDK, run() only logs a warning and the result is dropped.
 */
package com.melvetro.unisdk.platform;

final class ActivityResultTask implements java.lang.Runnable {
    final android.app.Activity activity;
    final android.content.Intent data;
    final com.melvetro.unisdk.data.UniGameData gameData;
    final com.melvetro.unisdk.platform.PlatformProxy host;
    final int requestCode;
    final int resultCode;

    public ActivityResultTask(com.melvetro.unisdk.platform.PlatformProxy host, android.app.Activity activity, int requestCode, int resultCode, android.content.Intent data, com.melvetro.unisdk.data.UniGameData gameData) {
        this.host = host;
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
        this.gameData = gameData;
    }

    @java.lang.Override
    public final void run() {
        // The login SDK is fetched from the host when the task runs, not when it is built, so the
        // host's state at run time decides which branch is taken.
        if (com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host) != null) {
            com.melvetro.unisdk.utils.UniSdkLog.d(this.host.TAG, " onActivityResult : 调用底层sdk");
            com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host).onActivityResult(this.activity, this.requestCode, this.resultCode, this.data, this.gameData);
        } else {
            com.melvetro.unisdk.utils.UniSdkLog.w(this.host.TAG, "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }
}
