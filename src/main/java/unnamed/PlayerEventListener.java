/*
 * Callbacks for changes to a collection of items, each passed as a `Transition`, plus events for
 * clearing everything and resetting.
 */
package unnamed;

import androidx.transition.Transition;

public interface PlayerEventListener {
    void onAllCleared();

    void onItemAdded(Transition playerItem);

    void onItemFinished(Transition playerItem);

    void onItemRemoved(Transition playerItem);

    void onItemStarted(Transition playerItem);

    void onItemUpdated(Transition playerItem);

    void onReset();
}
