package unnamed;

/**
 * One audio profile (bucket) as listed in the profile menus: its key, its shown label, whether
 * it is the active bucket and how many apps have their own levels in it.
 */
public final class AudioProfile {
    /** The bucket key, e.g. "default" or "night-2". */
    public final String key;
    /** Same as key; some callers name it the id. */
    public final String id;
    /** The label shown to the user. */
    public final String label;
    /** Same as label; some callers name it the name. */
    public final String name;
    /** True for the active bucket. */
    public final boolean current;
    /** Number of apps with their own override in this bucket. */
    public final int overrideCount;

    public AudioProfile(String key, String label, boolean current, int overrideCount) {
        this.key = key;
        this.id = key;
        this.label = label;
        this.name = label;
        this.current = current;
        this.overrideCount = overrideCount;
    }
}
