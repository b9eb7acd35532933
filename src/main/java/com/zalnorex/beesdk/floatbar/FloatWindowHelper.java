package com.zalnorex.beesdk.floatbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts the SDK's floating views (float bar, its menu, the welcome banner) on top of an activity:
 * they are added to the activity's decor view, and x/y are the left and top margins there.
 */
public class FloatWindowHelper {

    private static FloatWindowHelper instance;

    public static FloatWindowHelper getInstance() {
        if (instance == null) {
            instance = new FloatWindowHelper();
        }
        return instance;
    }

    public void addView(Activity activity, View view) {
        removeView(view);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view);
    }

    public void removeView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void updateViewLayout(View view, int x, int y, ViewGroup.LayoutParams lp) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(lp.width, lp.height);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
    }
}
