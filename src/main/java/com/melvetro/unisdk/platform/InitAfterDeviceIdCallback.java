/*
 * Callback that finishes SDK start-up once a device id is ready. It stores the activity on
 * UniSdkManager and ReportManager, registers the init, logout and pay callbacks with
 * UniListenerManager, and only then starts PlatformProxy init.
 */
package com.melvetro.unisdk.platform;

import android.app.Activity;

import com.melvetro.unisdk.listener.UniInitCallback;
import com.melvetro.unisdk.listener.UniLogoutCallback;
import com.melvetro.unisdk.listener.UniPayCallback;
import com.melvetro.unisdk.report.ReportManager;
import com.melvetro.unisdk.utils.UniSdkCommonUtils;

final class InitAfterDeviceIdCallback implements UniSdkCommonUtils.InitDeviceIdCallBack {
    final UniSdkManager manager;
    final Activity activity;
    final UniInitCallback initCallback;
    final UniLogoutCallback logoutCallback;
    final UniPayCallback payCallback;

    public InitAfterDeviceIdCallback(UniSdkManager manager, Activity activity, UniInitCallback initCallback, UniLogoutCallback logoutCallback, UniPayCallback payCallback) {
        super();
        this.manager = manager;
        this.activity = activity;
        this.initCallback = initCallback;
        this.logoutCallback = logoutCallback;
        this.payCallback = payCallback;
    }

    @Override
    public final void callBack() {
        this.manager.setActivity(this.activity);
        ReportManager.getInstance().activity = this.activity;
        UniListenerManager.getInstance().setInitListener(this.initCallback);
        UniListenerManager.getInstance().setLogoutListener(this.logoutCallback);
        UniListenerManager.getInstance().setPayListener(this.payCallback);
        // This runs last, after the listeners are registered, so results raised during init can be
        // delivered to them.
        PlatformProxy.getInstance().init(this.activity);
    }
}
