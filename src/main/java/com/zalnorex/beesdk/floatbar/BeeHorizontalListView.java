package com.zalnorex.beesdk.floatbar;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * A horizontally scrolling row of menu entries.
 */
public class BeeHorizontalListView extends HorizontalScrollView {

    public BeeHorizontalListView(Context context) {
        super(context);
    }

    /**
     * Scrolls so that the entry at position is the first one shown.
     */
    public void setSelection(int position) {
        if (getChildCount() > 0 && getChildAt(0) instanceof android.view.ViewGroup) {
            android.view.ViewGroup row = (android.view.ViewGroup) getChildAt(0);
            if (position < row.getChildCount()) {
                scrollTo(row.getChildAt(position).getLeft(), 0);
            }
        }
    }
}
