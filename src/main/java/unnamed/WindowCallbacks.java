/*
 * Each helper passes its arguments unchanged to the given Window.Callback and returns its result,
 * so callers need not call those methods directly.
 */
package unnamed;

import android.view.ActionMode;
import android.view.SearchEvent;
import android.view.Window;

/**
 * Static forwarders to {@link Window.Callback#onWindowStartingActionMode} and
 * {@link Window.Callback#onSearchRequested}.
 */
public abstract class WindowCallbacks {
  /**
   * type is passed through as given, so it must be one of the ActionMode TYPE_ constants.
   */
  public static ActionMode startWindowActionMode(
      Window.Callback callback, ActionMode.Callback actionModeCallback, int type) {
    return callback.onWindowStartingActionMode(actionModeCallback, type);
  }

  public static boolean searchRequested(Window.Callback callback, SearchEvent searchEvent) {
    return callback.onSearchRequested(searchEvent);
  }
}
