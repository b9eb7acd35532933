/*
 * Runnable that shows the UniSdk floating button and then starts UniSdk login for the host's
 * context.
 */
package app.sdk;

import bridge.LoginCallback;
import bridge.UniSdkContext;

import com.melvetro.unisdk.base.UniSdkOpenApi;

public final class LoginTask implements Runnable {
    public final SdkHost sdkHost;

    public LoginTask(SdkHost sdkHost) {
        this.sdkHost=sdkHost;
    }

    @Override
    public void run() {
        final UniSdkContext uniSdkContext=sdkHost.uniSdkContext;
        UniSdkOpenApi.GetInstance().ShowFloatBtn();// 显示悬浮按钮
        // The callback is built from the same UniSdkContext read at the start of run.
        UniSdkOpenApi.GetInstance().UniLogin(new LoginCallback(uniSdkContext));
    }
}
