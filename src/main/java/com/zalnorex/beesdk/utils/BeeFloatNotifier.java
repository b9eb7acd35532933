/*
 * Shows a short text notice as a floating view over the current activity, hides it two seconds
 * later, then shows the float button if the stored login flag is true. A lazily created singleton
 * inflates the view once and registers activity lifecycle callbacks at the same moment. The
 * showing and registered flags let those callbacks detach the view when an activity pauses and
 * attach it to the next resumed one. A Timer-based DismissTimer fires DismissListener, which posts
 * back to the view to clear showing and detach the view.
 */
package com.zalnorex.beesdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnorex.beesdk.platform.BeeNotificationEntry;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.floatbar.FloatWindowHelper;

import java.util.Timer;
import java.util.TimerTask;

public class BeeFloatNotifier {
    private static BeeFloatNotifier instance;

    private View notifyView; // 通知栏布局
    private DismissListener dismissListener; // 倒计时结束后 调用的 listener
    public DismissTimer dismissTimer; // 倒计时器

    /**
     * Tracks whether notifyView is attached through FloatWindowHelper; showView checks it, so the
     * view is added at most once until hideView clears it.
     */
    private boolean registered = false; // 是否已 addView
    /**
     * Stays true from showNotification until the dismiss runnable clears it, so only during that
     * window do pause and resume move the view between activities.
     */
    private boolean showing = false; // 是否正在显示

    /**
     * 监听所有 activity 的 生命周期
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // 进入新的页面保持显示
            if (showing) {
                // The pause of the previous activity detached the view and cleared registered, so
                // this attaches it to the newly resumed activity.
                showView(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // 离开页面隐藏
            if (showing) {
                hideView();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * 获取通知管理单例
     *
     * @return BeeFloatNotifier
     */
    public static BeeFloatNotifier getInstance() {
        if (instance == null) {
            instance = new BeeFloatNotifier();
        }
        return instance;
    }

    /**
     * 显示通知, notifyView 只创建一次
     *
     * @param entry
     */
    public void showNotification(BeeNotificationEntry entry) {
        // With no current activity there is nothing to inflate into or attach to, so the
        // notification is dropped.
        if (BeeCommonUtils.currentActivity == null) {
            return;
        }

        if (notifyView == null) {
            notifyView = LayoutInflater.from(BeeCommonUtils.currentActivity).inflate(ResourceUtil.getLayoutId(BeeCommonUtils.currentActivity, "bee_notification_layout"), null);
            // Registered only alongside the first inflation, so the callbacks are added once for
            // the singleton.
            BeeCommonUtils.currentActivity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        try {
            TextView notifyTv = notifyView.findViewById(ResourceUtil.getViewId(BeeCommonUtils.currentActivity,"notifi_text"));
            notifyTv.setText(entry.getNtfContent());

            // If the notice is already attached, showView returns early and only the text changes.
            showView(BeeCommonUtils.currentActivity);
            if (dismissListener == null) {
                dismissListener = new DismissListener();
            }
            if (dismissTimer == null) {
                dismissTimer = new DismissTimer(dismissListener);
            }
            // Rescheduling cancels the earlier Timer, so a notice shown at 0 ms and another at
            // 1500 ms hides at 3500 ms.
            dismissTimer.schedule(2000);
            showing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示 hover view
     *
     * @param activity
     */
    private void showView(Activity activity) {
        if (registered) {
            return;
        }
        FloatWindowHelper.getInstance().addView(activity, notifyView);
        setDefaultLayoutParams(notifyView);
        registered = true;
    }

    /**
     * 设置默认悬浮窗的位置
     * @param view
     */
    private void setDefaultLayoutParams(View view) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The view is centered horizontally with a fixed top margin of 100 pixels.
        layoutParams.topMargin = 100;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 隐藏通知栏
     */
    private void hideView() {
        FloatWindowHelper.getInstance().removeView(notifyView);
        // Clearing the flag lets the next showView attach the view again.
        registered = false;
    }

    /**
     * 延时执行的定时器
     */
    public class DismissTimer {
        // timer 定时任务
        public Timer timer;
        // 结束后的调用listener
        public TimeoutListener listener;
        // 倒计时结束的任务
        public DismissTask timerTask;

        public DismissTimer(TimeoutListener listener) {
            this.listener = listener;
        }

        // 启动计时器timerTask 执行在 delay 毫秒后
        public void schedule(long delay) {
            // Cancelling the old Timer also drops its pending DismissTask, so only the latest
            // schedule fires.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timerTask = new DismissTask();
            timer.schedule(timerTask, delay);
        }

        /**
         * TimerTask  设置 通知栏消失
         */
        public class DismissTask extends TimerTask {

            @Override
            public void run() {
                // The task is one-shot, so cancelling lets the Timer's background thread end.
                timer.cancel();
                listener.onTimeout(true);
            }
        }
    }

    /**
     * 监听移除 listener
     */
    public class DismissListener implements TimeoutListener {
        @Override
        public void onTimeout(boolean end) {
            if (end) {
                // The Timer runs on its own thread, so the view changes are posted to notifyView's
                // message queue.
                notifyView.post(new Runnable() {
                    @Override
                    public void run() {
                        showing = false;
                        hideView();
                        // The float button comes back only when the login status flag read through
                        // BeeCommonUtils is true.
                        if(BeeCommonUtils.getSharedBoolean(BeeCommonUtils.currentActivity, BeeCommonUtils.KEY_LOGIN_STATUS)) {
                            BeeSdkBasePlatform.getInstance().showFloatBtn(BeeCommonUtils.currentActivity);
                        }
                    }
                });
            }
        }
    }

    public interface TimeoutListener {
        void onTimeout(boolean end);
    }
}
