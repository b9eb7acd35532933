/*
 * Holds a height rate and, when run, passes it to the host's login SDK via setHeightRate; with no
 * SDK present it only logs a warning.
 */
package com.melvetro.unisdk.platform;

final class SetHeightRateTask implements java.lang.Runnable {
    final double heightRate;
    final com.melvetro.unisdk.platform.PlatformProxy host;

    public SetHeightRateTask(com.melvetro.unisdk.platform.PlatformProxy host, double heightRate) {
        this.host = host;
        // The value is stored unchecked; zero, negative or NaN rates reach the SDK as given.
        this.heightRate = heightRate;
    }

    @java.lang.Override
    public final void run() {
        if (com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host) != null) {
            com.melvetro.unisdk.utils.UniSdkLog.d(this.host.TAG, "setHeightRate : 调用底层sdk");
            com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host).setHeightRate(this.heightRate);
        } else {
            com.melvetro.unisdk.utils.UniSdkLog.w(this.host.TAG, "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }
}
