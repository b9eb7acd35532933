/*
 * Runnable that asks UniSdk to log out the activity held by the host's UniSdkContext, which is
 * read when run executes, not at construction.
 */
package app.sdk;

import bridge.UniSdkContext;

import com.melvetro.unisdk.base.UniSdkOpenApi;

public final class LogoutTask implements Runnable {
    public final SdkHost sdkHost;

    public LogoutTask(SdkHost sdkHost) {
        this.sdkHost=sdkHost;
    }

    @Override
    public void run() {
        final UniSdkContext uniSdkContext=sdkHost.uniSdkContext;
        UniSdkOpenApi.GetInstance().UniLogout(uniSdkContext.activity);
    }
}
