package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Last known level per stream (stream type -> volume). QSAccService keeps its external-volume
 * baseline in one (kind 22), so a VOLUME_CHANGED broadcast can be told apart from a repeat.
 */
public final class VolumeCache {
    public final byte kind;
    public final Map entries = new HashMap();

    public VolumeCache(byte kind) {
        this.kind = kind;
    }
}
