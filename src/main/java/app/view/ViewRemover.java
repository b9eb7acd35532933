package app.view;

import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;


/**
 * Detaches the held view when run; the view is read from the holder at that moment, so the latest
 * assignment is what gets removed.
 */
public final class ViewRemover implements Runnable {
    public final ViewHolder holder;
    public final ViewHolder.DismissListener listener;

    public ViewRemover(ViewHolder holder, ViewHolder.DismissListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void run() {
        View view = holder.view;
        if (view != null && view.getParent() != null) {
            ViewParent parent = holder.view.getParent();
            // Only FrameLayout parents are handled; a view under any other parent stays attached,
            // and a null view is skipped.
            if (parent != null && (parent instanceof FrameLayout)) {
                ((FrameLayout) parent).removeView(holder.view);
            }
        }
        if (listener != null) {
            listener.getClass();
        }
    }
}
