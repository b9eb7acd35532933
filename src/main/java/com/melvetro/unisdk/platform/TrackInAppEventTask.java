/*
 * Packages an in-app event for later delivery: the constructor captures the Activity, event name
 * and property map, and run() forwards all three to trackInAppEvent on the host's login SDK. When
 * the host has no SDK the event is dropped with a warning and is not retried.
 */
package com.melvetro.unisdk.platform;

final class TrackInAppEventTask implements java.lang.Runnable {
    final android.app.Activity activity;
    final String eventName;
    final com.melvetro.unisdk.platform.PlatformProxy host;
    final java.util.Map properties;

    public TrackInAppEventTask(com.melvetro.unisdk.platform.PlatformProxy host, android.app.Activity activity, String eventName, java.util.Map properties) {
        this.host = host;
        this.activity = activity;
        this.eventName = eventName;
        // The map is raw-typed and held by reference, so edits to it before run() change the
        // properties sent.
        this.properties = properties;
    }

    @java.lang.Override
    public final void run() {
        if (com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host) != null) {
            com.melvetro.unisdk.utils.UniSdkLog.d(this.host.TAG, " trackInAppEvent : 调用底层sdk");
            com.melvetro.unisdk.platform.PlatformProxy.getLoginSdk(this.host).trackInAppEvent(this.activity, this.eventName, this.properties);
        } else {
            com.melvetro.unisdk.utils.UniSdkLog.w(this.host.TAG, "logout : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }
}
