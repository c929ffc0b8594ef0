/*
 * Callback contract reporting either an integer result or a cancellation.
 */
package unnamed;

public interface ResultCallbackListener {
    void onResult(int result);

    void onCancel();
}
