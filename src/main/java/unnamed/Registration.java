package unnamed;

/**
 * Something registered that can be undone, e.g. a back callback.
 */
public interface Registration {
    void unregister();
}
