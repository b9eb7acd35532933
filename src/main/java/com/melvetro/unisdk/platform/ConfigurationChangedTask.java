/*
 * Defers a configuration-change notification: run() passes the captured Configuration to the
 * host's login SDK, or logs a warning and does nothing else when no SDK is present.
 */
package com.melvetro.unisdk.platform;

final class ConfigurationChangedTask implements java.lang.Runnable {
    final com.melvetro.unisdk.platform.PlatformProxy host;
    final android.content.res.Configuration newConfig;

    public ConfigurationChangedTask(com.melvetro.unisdk.platform.PlatformProxy host, android.content.res.Configuration newConfig) {
        this.host = host;
        // Only the reference is kept, so run() sees the Configuration object as it stands when the
        // task executes.
        this.newConfig = newConfig;
    }

    @java.lang.Override
    public final void run() {
        if (com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host) != null) {
            com.melvetro.unisdk.utils.UniSdkLog.d(this.host.TAG, " onConfigurationChanged : 调用底层sdk");
            com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host).onConfigurationChanged(this.newConfig);
        } else {
            com.melvetro.unisdk.utils.UniSdkLog.w(this.host.TAG, "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }
}
