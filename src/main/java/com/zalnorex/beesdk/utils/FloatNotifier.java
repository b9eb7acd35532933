/*
 * Shows a single text banner over the current activity through FloatWindowHelper and removes it
 * after 2000 ms. showNotification inflates the banner view once and reuses it, attaches it unless
 * isAttached shows it is already up, and schedules DelayTimer. When the timer fires,
 * FloatButtonCallback posts onto the banner view to detach it and, if the shared login flag is
 * set, asks the platform to show its float button. The view, the attach flag and the timer are
 * shared across calls, and a call while a banner is up restarts the countdown.
 */
package com.zalnorex.beesdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnorex.beesdk.floatbar.FloatWindowHelper;
import com.zalnorex.beesdk.platform.BeeNotificationEntry;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;

public class FloatNotifier {

	private static FloatNotifier instance;
	private View floatView;
	private boolean visible;
	private boolean isAttached = false;
	DelayTimer delayTimer;
	private FloatButtonCallback callback;

	public static FloatNotifier getInstance() {
		if(instance==null){
			instance = new FloatNotifier();
		}
		return instance;
	}

	public void showNotification(BeeNotificationEntry entry) {
		// Does nothing until BeeCommonUtils.setActivity has supplied an activity.
		if (BeeCommonUtils.currentActivity == null) {
			return;
		}
		if (floatView == null) {
			LayoutInflater inflater = LayoutInflater
					.from(BeeCommonUtils.currentActivity);
			floatView = inflater.inflate(
					ResourceUtil
							.getLayoutId(BeeCommonUtils.currentActivity, "bee_notification_layout"),
					null);
		}
		try {
			TextView notifyText = floatView
					.findViewById(ResourceUtil.getViewId(BeeCommonUtils.currentActivity,
							"notifi_text"));
			notifyText.setText(entry.getNtfContent());
			addFloatView(BeeCommonUtils.currentActivity);
			if (callback == null) {
				callback = new FloatButtonCallback();
			}
			if (delayTimer == null) {
				delayTimer = new DelayTimer(callback);
			}
			// Rescheduling cancels any pending hide, so a second banner at 1500 ms moves the hide
			// to 3500 ms.
			delayTimer.schedule(2000L); //显示2000毫秒
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addFloatView(Activity act) {
		// Prevents adding the same view twice while it is attached; removeFloatView clears the
		// flag.
		if (isAttached) {
			return;
		}
		FloatWindowHelper.getInstance().addView(act, floatView);

		setFloatLayout(floatView);

		isAttached = true;
	}

	private void setFloatLayout(View view) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		params.gravity = Gravity.CENTER_HORIZONTAL;
		// Margins in FrameLayout params are in pixels, so the banner sits 100 px below the top,
		// centered horizontally.
		params.topMargin = 100;
		view.setLayoutParams(params);
	}

	private void removeFloatView() {
		FloatWindowHelper.getInstance().removeView(floatView);
		isAttached = false;
	}

	public static void hideFloat(FloatNotifier fn) {
		fn.removeFloatView();
	}

	public static View getFloatView(FloatNotifier fn) {
		return fn.floatView;
	}

	public static boolean setVisible(FloatNotifier fn, boolean v) {
		fn.visible = v;
		return v;
	}

	public class DelayTimer {

		Handler timer;
		DelayTask task;
		TimerCallback callback;

		public DelayTimer(TimerCallback callBack) {
			this.callback = callBack;
		}

		public void schedule(long timeout) {
			// The timeout runs on the main looper, where the banner lives.
			if (timer != null) {
				// Removing the old task first keeps only one hide pending.
				timer.removeCallbacks(task);
			}

			timer = new Handler(Looper.getMainLooper());
			task = new DelayTask();
			timer.postDelayed(task, timeout);
		}

		public class DelayTask implements Runnable {

			@Override
			public void run() {
				callback.onTimeout(true);
			}

		}

	}

	public static interface TimerCallback {

		public void onTimeout(boolean onTimeout);
	}

	public class FloatButtonCallback implements TimerCallback {

		@Override
		public void onTimeout(boolean onTimeout) {
			if (onTimeout) {
				// Hiding runs through the banner view's message queue. getFloatView is non-null
				// here because showNotification created the view before scheduling.
				getFloatView(FloatNotifier.this).post(new Runnable() {

					@Override
					public void run() {

						setVisible(FloatNotifier.this, false);
						hideFloat(FloatNotifier.this);

						if (BeeCommonUtils.getSharedBoolean(
								BeeCommonUtils.currentActivity,
								BeeCommonUtils.KEY_IS_LOGIN)) {
							BeeSdkBasePlatform.getInstance()
                            .showFloatBtn(BeeCommonUtils.currentActivity);
                        }
					}
				});
			}
		}

	}
}
