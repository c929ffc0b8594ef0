package unnamed;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * The draft of an audio profile while the profile wizard runs; saved by AudioProfileSaveListener.
 * (ProfileStore2 is an unused first-commit copy with the same fields and defaults, untyped.)
 */
public final class LayoutSettings {
    /** The profile name. */
    public String title = "";
    /** The streams and settings the profile includes ("music", "ring", "brightness", ...). */
    public final LinkedHashSet<String> names = new LinkedHashSet<>();
    /** Volume level per stream. */
    public final LinkedHashMap<String, Integer> entries = new LinkedHashMap<>();
    /** Muted flag per stream. */
    public final LinkedHashMap<String, Boolean> indexes = new LinkedHashMap<>();
    /** Locked flag per stream. */
    public final LinkedHashMap<String, Boolean> lookup = new LinkedHashMap<>();
    /** Ringer mode: 0 silent, 1 vibrate, 2 ring. */
    public int columns = 2;
    /** Brightness mode: 1 automatic, 0 manual. */
    public int count;
    /** Whether per-app levels may override the profile. */
    public boolean overrides;
    /** Whether the profile is applied as soon as it is saved (on by default). */
    public boolean enabled = true;
}
