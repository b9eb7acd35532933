/*
 * Requests consent status through the Google User Messaging Platform and starts ads through
 * ConsentManager.initialize when consent allows it. run asks for a status update and, without
 * waiting, checks canRequestAds on the current status. The success listener then shows a form if
 * one is required, and the form's dismissal checks canRequestAds again. Both paths may call
 * initialize, whose body runs once per manager because of its initialized flag. A failed update is
 * only logged.
 */
package app.consent;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import startup.ActivityContext;

public final class ConsentRequester implements Runnable {
    public final ConsentManager manager;
    public final Activity activity;
    public final ConsentManager.InitCallback callback;

    /**
     * The ActivityContext is stored as an InitCallback, and ConsentManager.initialize casts it
     * back, so this parameter type keeps that cast valid.
     */
    public ConsentRequester(ConsentManager manager, Activity activity, ActivityContext callback) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        Activity activity = this.activity;
        ConsentInformation information = UserMessagingPlatform.getConsentInformation(activity);
        information.requestConsentInfoUpdate(
            activity,
            params,
            new ConsentInfoSuccessListener(this, information),
            new ConsentInfoFailureListener());

        // This runs right after the asynchronous update is sent, so it sees the status already
        // held on the device; a user who consented earlier gets ads started at once.
        if (information.canRequestAds()) {
            ConsentManager.initialize(manager, callback);
            Log.d("GoogleUMPManager", "直接可初始化");
        } else {
            Log.w("GoogleUMPManager", "不可直接初始化");
        }
    }

    public static final class ConsentInfoSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
        public final ConsentRequester requester;
        public final ConsentInformation information;

        public ConsentInfoSuccessListener(ConsentRequester requester, ConsentInformation information) {
            this.requester = requester;
            this.information = information;
        }

        @Override
        public final void onConsentInfoUpdateSuccess() {
            // The form is shown only when the platform reports one is required; the listener below
            // runs when that flow finishes.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(requester.activity, new ConsentFormListener(this));
        }

        public static final class ConsentFormListener implements ConsentForm.OnConsentFormDismissedListener {
            public final ConsentInfoSuccessListener successListener;

            public ConsentFormListener(ConsentInfoSuccessListener listener) {
                this.successListener = listener;
            }

            @Override
            public final void onConsentFormDismissed(@Nullable FormError error) {
                // A form error is logged but does not stop the flow; canRequestAds is still
                // checked below.
                if (error != null) {
                    Log.w("GoogleUMPManager", "同意收集失败");
                    Log.w("GoogleUMPManager", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
                }

                Log.w("GoogleUMPManager", "用户已授权");
                ConsentInformation info = successListener.information;
                if (info.canRequestAds()) {
                    ConsentManager.initialize(successListener.requester.manager, successListener.requester.callback);
                    Log.d("GoogleUMPManager", "初始化");
                } else {
                    Log.w("GoogleUMPManager", "未初始化");
                }
            }
        }
    }

    public static final class ConsentInfoFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
        @Override
        public final void onConsentInfoUpdateFailure(@NonNull FormError error) {
            Log.w("GoogleUMPManager", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
        }
    }
}
