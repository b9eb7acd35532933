/*
 * Runnable that asks the login SDK of a PlatformProxy to show a web view for a url, using the
 * given Context. The SDK is read when the task runs, and a null one is only logged, so no page is
 * shown.
 */
package com.melvetro.unisdk.platform;

import android.content.Context;

import com.melvetro.unisdk.utils.UniSdkLog;

final class ShowUrlWebViewTask implements Runnable {
    final PlatformProxy platform;
    final Context context;
    final String url;

    public ShowUrlWebViewTask(PlatformProxy platform, Context context, String url) {
        super();
        this.platform = platform;
        this.context = context;
        this.url = url;
    }

    @Override
    public final void run() {
        if (PlatformProxy.getLoginSdk(this.platform) != null) {
            UniSdkLog.d(this.platform.TAG, "showUrlWebView : 调用底层sdk");
            PlatformProxy.getLoginSdk(this.platform).showUrlWebView(this.context, this.url);
        } else {
            UniSdkLog.w(this.platform.TAG, "showUrlWebView : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }
}
