/*
 * A floating bar view that inflates a layout holding one icon and passes each down, move and up
 * touch to the shared BeeFloatBarWindowManager instance. The bar does no dragging or click
 * handling of its own, so the window manager owns all gesture behaviour.
 */
package com.zalnorex.beesdk.floatbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtil;

@SuppressLint("NewApi")
public class BeeFloatBar extends LinearLayout {
	private ImageView floatIcon;
	private static String TAG = "com.zalnorex.beesdk.floatbar.BeeFloatBar";

	private BeeFloatBarWindowManager windowManager;

	public BeeFloatBar(Activity activity) {
		this(activity, null);
	}

	public ImageView getImageView() {
		return this.floatIcon;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every action keeps this view as the target after ACTION_DOWN, so MOVE
		// and UP keep arriving. Any other action, such as cancel, reaches no handler.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			BeeSdkLog.d(TAG, "ACTION_DOWN");
			windowManager.onTouchDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			windowManager.onTouchMove(event);
			break;
		case MotionEvent.ACTION_UP:
			BeeSdkLog.d(TAG, "ACTION_UP");
			windowManager.onTouchRelease(event);
			break;
		default:
			break;
		}
		return true;
	}

	public BeeFloatBar(Activity activity, AttributeSet attrs) {
		super(activity, attrs);
		// Passing this as the root attaches the inflated children to the bar itself, which is why
		// findViewById on the next statement can find float_icon.
		LayoutInflater.from(activity).inflate(
				ResourceUtil.getLayoutId(activity, "bee_floatbar_layout"), this);
		floatIcon = (ImageView) findViewById(ResourceUtil.getViewId(activity,
				"float_icon"));
		int iconWidth = floatIcon.getLayoutParams().width;
		int iconHeight = floatIcon.getLayoutParams().height;
		this.windowManager = BeeFloatBarWindowManager.getInstance(activity);
	}

}
