package app.view;

import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;


/**
 * Detaches the holder's view only when its parent is a FrameLayout; other parents keep the view.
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
        ViewHolder viewHolder = this.holder;
        View view = viewHolder.view;
        // A view without a parent is left alone, so a second run removes nothing.
        if (view != null && view.getParent() != null) {
            ViewParent parent = viewHolder.view.getParent();
            if (parent != null && (parent instanceof FrameLayout)) {
                ((FrameLayout) parent).removeView(viewHolder.view);
            }
        }
        ViewHolder.DismissListener listener = this.listener;
        if (listener != null) {
            listener.getClass();
        }
    }
}
