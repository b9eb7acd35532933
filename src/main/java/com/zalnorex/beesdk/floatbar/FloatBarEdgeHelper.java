/*
 * Moves the float bar flush to a screen edge, then after 3 seconds pushes it edgePx past that edge
 * and halves its image's opacity. The delay runs as one Runnable posted on the bar's view. Each
 * new dock cancels the pending one, and cancelTask lets callers stop it.
 */
package com.zalnorex.beesdk.floatbar;

import android.app.Activity;
import android.view.WindowManager;

import com.zalnorex.beesdk.utils.DensityUtil;

/**
 * Docks the float bar at the left or right screen edge; after a short wait a docked bar slips
 * edgeDp off the screen and dims.
 */
public class FloatBarEdgeHelper {

    private static final long DOCK_DELAY = 3000L;

    private BeeFloatBar floatBar;
    private int edgePx;
    private Runnable task;

    public FloatBarEdgeHelper(Activity activity, BeeFloatBar floatBar, int edgeDp) {
        this.floatBar = floatBar;
        this.edgePx = DensityUtil.dip2px(activity, edgeDp);
    }

    public void cancelTask() {
        if (task != null) {
            floatBar.removeCallbacks(task);
            task = null;
        }
    }

    public void dockLeft() {
        dock(true);
    }

    public void dockRight() {
        dock(false);
    }

    public void slideToLeft() {
        moveTo(0);
        dockLeft();
    }

    public void slideToRight() {
        BeeFloatBarWindowManager manager = BeeFloatBarWindowManager.getInstance(null);
        moveTo(manager.getDisplayWidth() - manager.getBarParams().width);
        dockRight();
    }

    private void moveTo(int x) {
        BeeFloatBarWindowManager.getInstance(null).getBarParams().x = x;
        BeeFloatBarWindowManager.getInstance(null).updateFloatBarLayout();
    }

    private void dock(final boolean left) {
        // Cancelling first keeps at most one delayed dock pending.
        cancelTask();
        task = new Runnable() {
            @Override
            public void run() {
                BeeFloatBarWindowManager manager = BeeFloatBarWindowManager.getInstance(null);
                WindowManager.LayoutParams params = manager.getBarParams();
                // With display width 1080, bar width 120 and edgePx 30, right docking gives x=990,
                // leaving 30px off screen; left docking gives x=-30.
                params.x = left ? -edgePx : manager.getDisplayWidth() - params.width + edgePx;
                manager.updateFloatBarLayout();
                floatBar.getImageView().setAlpha(0.5f);
                // The field is cleared so a later cancelTask does not try to remove a finished
                // task.
                task = null;
            }
        };
        floatBar.postDelayed(task, DOCK_DELAY);
    }
}
