/*
 * Passes the captured state Bundle to onSaveInstanceState on the host's login SDK when run, or
 * logs a warning and skips the call when there is no SDK.
 */
package com.melvetro.unisdk.platform;

final class SaveInstanceStateTask implements java.lang.Runnable {
    final android.os.Bundle outState;
    final com.melvetro.unisdk.platform.PlatformProxy host;

    public SaveInstanceStateTask(com.melvetro.unisdk.platform.PlatformProxy host, android.os.Bundle outState) {
        this.host = host;
        // The Bundle is held by reference, so anything the SDK puts into it during run() lands in
        // the same object the caller passed in.
        this.outState = outState;
    }

    @java.lang.Override
    public final void run() {
        if (com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host) != null) {
            com.melvetro.unisdk.utils.UniSdkLog.d(this.host.TAG, " onSaveInstanceState : 调用底层sdk");
            com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host).onSaveInstanceState(this.outState);
        } else {
            com.melvetro.unisdk.utils.UniSdkLog.w(this.host.TAG, "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }
}
