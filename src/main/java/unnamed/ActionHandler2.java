/*
 * Abstract action: subclasses implement perform, and onFinish is an optional no-op hook.
 */
package unnamed;

public abstract class ActionHandler2 {
    public abstract void perform();

    public void onFinish() {
    }
}
