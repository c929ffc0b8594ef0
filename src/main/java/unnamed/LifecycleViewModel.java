package unnamed;

/**
 * Adds nothing to ToggleCounter; it only forwards both constructor arguments.
 */
public final class LifecycleViewModel extends ToggleCounter {
    public LifecycleViewModel(androidx.lifecycle.b lifecycleOwner, AudioRecording systemTime) {
        super(lifecycleOwner, systemTime);
    }
}
