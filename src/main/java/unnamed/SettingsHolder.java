package unnamed;

/** Settings of the transport event store: how many events one upload batch holds at most. */
public final class SettingsHolder {
    public final int batchSize;

    public SettingsHolder(int batchSize) {
        this.batchSize = batchSize;
    }
}
