package unnamed;

import androidx.transition.Transition;

/**
 * An androidx transition whose cancel() can be called from outside androidx.transition (there it
 * is protected). The fragment transition cancel listener (SwitchingCallback.onCancel) stops the
 * running transition through it.
 */
public abstract class Transition2 extends Transition {

    @Override
    public void cancel() {
        super.cancel();
    }
}
