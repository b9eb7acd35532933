/*
 * Runnable that hands the captured list to the host's login SDK through setMeanList, or logs a
 * warning and skips the call when the host has no SDK.
 */
package com.melvetro.unisdk.platform;

final class SetMeanListTask implements java.lang.Runnable {
    final java.util.List meanList;
    final com.melvetro.unisdk.platform.PlatformProxy host;

    public SetMeanListTask(com.melvetro.unisdk.platform.PlatformProxy host, java.util.List meanList) {
        this.host = host;
        // The list is raw-typed and kept by reference, so changes made to it before run() executes
        // are what the SDK receives.
        this.meanList = meanList;
    }

    @java.lang.Override
    public final void run() {
        if (com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host) != null) {
            com.melvetro.unisdk.utils.UniSdkLog.d(this.host.TAG, "setMeanList : 调用底层sdk");
            com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host).setMeanList(this.meanList);
        } else {
            com.melvetro.unisdk.utils.UniSdkLog.w(this.host.TAG, "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }
}
