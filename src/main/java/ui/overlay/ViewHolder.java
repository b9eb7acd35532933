/*
 * Mutable holder for a single view reference, plus an empty listener interface.
 */
package ui.overlay;

import android.view.View;

public class ViewHolder {
    public View view;

    public interface Listener {
    }
}
