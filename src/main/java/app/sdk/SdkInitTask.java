/*
 * Runs SDK startup for one activity. It stores the callbacks on the shared UniSdkContext, starts
 * the app manager and the AnoSdk, and on API 33 and later requests notification permission if it
 * is missing. It then requests an FCM token asynchronously and starts the consent flow on the UI
 * thread. UniInit is called last, with ad, init and event callbacks bound to the same context.
 */
package app.sdk;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import bridge.ActivityContext;
import bridge.AdManager;
import bridge.InitCallback;
import bridge.NotificationPermissionCallback;
import bridge.SdkEventCallback;
import bridge.UniSdkContext;

import cn.thinkingdata.android.utils.PermissionRequester;

import com.melvetro.unisdk.base.UniSdkOpenApi;
import com.gamesafe.ano.AnoSdk;
import com.google.firebase.messaging.FirebaseMessaging;

import common.AppManager;

import app.consent.ConsentManager;
import app.consent.ConsentRequester;

import java.util.ArrayList;
import java.util.Arrays;

import permission.PermissionUtils;

import push.PushTokenManager;
import push.TokenCompleteListener;

public final class SdkInitTask implements Runnable {
    public final SdkHost sdkHost;
    public final Activity activity;
    public final SdkCallbacks callbacks;

    public SdkInitTask(SdkHost sdkHost,Activity activity, SdkHost callbacks) {
        this.sdkHost=sdkHost;
        this.activity=activity;
        this.callbacks=callbacks;
    }

    @Override
    public void run() {
        final UniSdkContext uniSdkContext = sdkHost.uniSdkContext;
        final Activity currentActivity=activity;
        // Set before any callback object below is built from uniSdkContext.
        uniSdkContext.callbacks = callbacks;

        // Called only for its side effect; the returned instance is not kept.
        AppManager.getInstance();
        AnoSdk.ioctl("AllowAPKCollect");
        AnoSdk.initEx(24118, "YOUR_ANO_APP_KEY");

        // POST_NOTIFICATIONS became a runtime permission in Android 13 (API 33), so older versions
        // skip the request.
        if (Build.VERSION.SDK_INT >= 33) {
            // 尚未授予的权限
            final ArrayList deniedPermissions = PermissionUtils.getDeniedPermissions(currentActivity, Arrays.asList(Manifest.permission.POST_NOTIFICATIONS));
            // A null or empty list means nothing is missing, and no request is made.
            if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
                // 请求授权通知权限
                final PermissionRequester executor = new PermissionRequester(currentActivity);
                executor.add(Manifest.permission.POST_NOTIFICATIONS);
                executor.request(new NotificationPermissionCallback());
            }
        }

        // 获取当前 FCM Token
        if (PushTokenManager.instance == null) {
            PushTokenManager.instance = new PushTokenManager();
        }
        PushTokenManager fcmService = PushTokenManager.instance;
        // run does not wait for the token; TokenCompleteListener receives the result later.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new TokenCompleteListener(fcmService));

        if (ConsentManager.instance == null) {
            ConsentManager.instance = new ConsentManager();
        }
        ConsentManager consentManager = ConsentManager.instance;
        ActivityContext activityContext = new ActivityContext(currentActivity);
        // Cleared before the consent request is handed to runOnUiThread, which runs it at once on
        // the UI thread or queues it otherwise.
        consentManager.ready = false;
        currentActivity.runOnUiThread(new ConsentRequester(consentManager, currentActivity, activityContext));

        UniSdkOpenApi.GetInstance().UniInit(currentActivity, new AdManager(uniSdkContext),
                new InitCallback(uniSdkContext),
                new SdkEventCallback(uniSdkContext));
    }
}
