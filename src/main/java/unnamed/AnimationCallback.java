package unnamed;

/**
 * Told about an animation's start, stop, end and cancel. End and cancel default to doing nothing,
 * so implementers override only what they need.
 */
public interface AnimationCallback {
    void onStart();

    void onStop();

    default void onEnd() {
    }

    default void onCancel() {
    }
}
