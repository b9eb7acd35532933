/*
 * Runnable that relays an Android permission-request result, made of the request code and the
 * parallel permission and grant arrays, to the login SDK of a PlatformProxy when it runs. Without
 * an SDK it only logs a warning.
 */
package com.melvetro.unisdk.platform;

import com.melvetro.unisdk.utils.UniSdkLog;

final class RequestPermissionsResultTask implements Runnable {
    final PlatformProxy platform;
    final int requestCode;
    final String[] permissions;
    final int[] grantResults;

    public RequestPermissionsResultTask(PlatformProxy platform, int requestCode, String[] permissions, int[] grantResults) {
        super();
        this.platform = platform;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    @Override
    public final void run() {
        if (PlatformProxy.getLoginSdk(this.platform) != null) {
            UniSdkLog.d(this.platform.TAG, "onRequestPermissionsResult : 调用底层sdk");
            // The arrays are passed as the same references the constructor stored, so the SDK sees
            // any change a caller made to them after building the task.
            PlatformProxy.getLoginSdk(this.platform).onRequestPermissionsResult(this.requestCode, this.permissions, this.grantResults);
        } else {
            UniSdkLog.w(this.platform.TAG, "onRequestPermissionsResult : _loginSdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
        }
    }
}
