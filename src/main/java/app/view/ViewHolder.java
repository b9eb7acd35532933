/*
 * A mutable holder of a view, which ViewRemover reads when it runs.
 */
package app.view;

import android.view.View;

public final class ViewHolder {
  public View view;

  public interface DismissListener {}
}
