/*
 * Delivers a new Intent for the captured Activity to the host's login SDK when run, passing both
 * references through untouched. Without a login SDK the call is skipped and only a warning is
 * logged.
 */
package com.melvetro.unisdk.platform;

final class NewIntentTask implements java.lang.Runnable {
    final android.app.Activity activity;
    final android.content.Intent intent;
    final com.melvetro.unisdk.platform.PlatformProxy host;

    public NewIntentTask(com.melvetro.unisdk.platform.PlatformProxy host, android.app.Activity activity, android.content.Intent intent) {
        this.host = host;
        this.activity = activity;
        // Both references are stored as given; null values are not rejected here and pass straight
        // to the SDK.
        this.intent = intent;
    }

    @java.lang.Override
    public final void run() {
        if (com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host) != null) {
            com.melvetro.unisdk.utils.UniSdkLog.d(this.host.TAG, " onNewIntent : 调用底层sdk");
            com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host).onNewIntent(this.activity, this.intent);
        } else {
            com.melvetro.unisdk.utils.UniSdkLog.w(this.host.TAG, "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }
}
