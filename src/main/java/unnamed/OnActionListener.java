/*
 * Listener interface that adds a single no-argument onAction callback to BaseListener.
 */
package unnamed;

public interface OnActionListener extends BaseListener {
    void onAction();
}
