/*
 * Declares no members beyond those it inherits from ActionCallback.
 */
package unnamed;

public interface PanelCallback extends ActionCallback {
}
