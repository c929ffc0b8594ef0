package unnamed;

/**
 * Something held while an action runs (ActionRunnable3 kind 0) and given back afterwards.
 */
public interface ReleasableGuard {
    void release();
}
