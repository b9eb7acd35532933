/*
 * Prepares the device identifier, first requesting storage and phone-state permissions where
 * Android asks for them at runtime. It also shows or hides one shared ProgressDialog. initDeviceId
 * does its work once per process and answers later calls at once through the callback. The loading
 * dialog is held in a static field, so showLoading replaces whatever any instance showed before.
 */
package com.melvetro.unisdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

import app.device.DeviceIdManager;

import cn.thinkingdata.android.utils.PermissionRequester;

public class UniSdkCommonUtils {

    private static UniSdkCommonUtils instance;

    static String TAG = "UniSdkCommonUtils";

    private static boolean hasInitDeviceId = false;

    public static UniSdkCommonUtils getInstance() {
        if (instance == null) {
            instance = new UniSdkCommonUtils();
        }
        return instance;
    }

    private static ProgressDialog progressDialog = null;

    public static String getPhoneId(Activity act) {
        return DeviceIdManager.getInstance().getDeviceId();
    }

    public static void initDeviceId(final Activity act, final InitDeviceIdCallBack callBack) {
        // The flag is set before permissions are requested, so a second call while the request is
        // pending gets its callback immediately, before initDevice has run.
        if (hasInitDeviceId) {
            callBack.callBack();
            return;
        }
        UniSdkLog.d(TAG, "initDeviceId");
        hasInitDeviceId = true;
        PackageInfo packageInfo = null;
        try {
            packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, target stays 0 and the code takes the branch that does not
        // prompt.
        int target = 0;
        if (packageInfo != null) {
            target = packageInfo.applicationInfo.targetSdkVersion;
        }
        // Runtime prompts apply only when both the device and the app's target SDK are API 23 or
        // higher; otherwise permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= 23 && target >= 23) {
            /**
             * 检测是否有权限未设置
             */
            PermissionRequester permissionsChecker = new PermissionRequester(act);
            permissionsChecker.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionsChecker.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionsChecker.add(Manifest.permission.READ_PHONE_STATE);
            permissionsChecker.request(new PermissionRequester.ResultCallback() {
                @Override
                public void callBack(String[] permissions, List<String> grantResults) {
                    for (String grantResult : grantResults) {
                        UniSdkLog.v(TAG, grantResult);
                    }
                    // Device setup and the callback run whatever the user chose; the grant results
                    // are only logged.
                    DeviceIdManager.getInstance().initDevice(act);
                    callBack.callBack();
                }
            });
        } else {
            DeviceIdManager.getInstance().initDevice(act);
            callBack.callBack();
        }
    }

    public void showLoading(String msg, Context context) {
        // Closing the old dialog first means repeated calls never leave an earlier dialog on
        // screen.
        hideLoading();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }


    public interface InitDeviceIdCallBack {
        void callBack();
    }
}
