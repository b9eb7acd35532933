/*
 * Counterpart of the hide task: run() asks the host's login SDK to show its float button, and when
 * the host has none it logs a warning instead.
 */
package com.melvetro.unisdk.platform;

final class ShowFloatBtnTask implements java.lang.Runnable {
    final com.melvetro.unisdk.platform.PlatformProxy host;

    public ShowFloatBtnTask(com.melvetro.unisdk.platform.PlatformProxy host) {
        this.host = host;
    }

    @java.lang.Override
    public final void run() {
        // Only the host is captured, so the outcome depends solely on whether the host has an SDK
        // at run time.
        if (com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host) != null) {
            com.melvetro.unisdk.utils.UniSdkLog.d(this.host.TAG, "showFloatBtn : 调用底层sdk");
            com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host).showFloatBtn();
        } else {
            com.melvetro.unisdk.utils.UniSdkLog.w(this.host.TAG, "login : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }
}
