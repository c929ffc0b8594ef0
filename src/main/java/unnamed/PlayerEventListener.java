package unnamed;

/**
 * Callbacks for items being added, started, updated, finished or removed, and for the whole list
 * being cleared or reset.
 */
public interface PlayerEventListener {
    void onAllCleared();

    void onItemAdded(PlayerItem playerItem);

    void onItemFinished(PlayerItem playerItem);

    void onItemRemoved(PlayerItem playerItem);

    void onItemStarted(PlayerItem playerItem);

    void onItemUpdated(PlayerItem playerItem);

    void onReset();
}
