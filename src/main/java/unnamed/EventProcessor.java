package unnamed;

/**
 * The transport uploader's stores, as its tasks (SwitchingCallback.execute) use them: the store
 * whose events are sent and the store that records dropped events (the same store in the library).
 */
public final class EventProcessor {
    public final UnusedStore eventStore;
    public final UnusedStore metricsStore;

    public EventProcessor(UnusedStore eventStore, UnusedStore metricsStore) {
        this.eventStore = eventStore;
        this.metricsStore = metricsStore;
    }
}
