/*
 * Runnable that detaches the view held by a ViewHolder from its parent. The holder's field is read
 * when run executes, so the view it holds at that moment is the one removed.
 */
package ui.overlay;

import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;


import java.util.Objects;

public final class ViewRemover implements Runnable {
    public final ViewHolder owner;
    public final ViewHolder.Listener listener;

    public ViewRemover(final ViewHolder owner, final ViewHolder.Listener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Does nothing if there is no view or it is already detached. Only FrameLayout parents are
        // handled, so a view inside any other parent type stays attached.
        if (this.owner.view != null && this.owner.view.getParent() != null) {
            final ViewParent parent = this.owner.view.getParent();
            if (parent instanceof FrameLayout) {
                ((FrameLayout)parent).removeView(this.owner.view);
            }
        }
        if (this.listener != null) {
            // The listener is the host activity's implementation
            Objects.requireNonNull(this.listener);
        }
    }
}
