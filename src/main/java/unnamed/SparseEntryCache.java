/*
 * Lazily creates and caches an EntryHolder for each int id in a SparseArray.
 */
package unnamed;

import android.util.SparseArray;

public final class SparseEntryCache {
    public SparseArray entries;
    public int count;

    /**
     * Returns the cached holder for the id, or creates and stores a new one. Later calls with that
     * id get the same instance.
     */
    public final EntryHolder getOrCreate(int id) {
        SparseArray entries = this.entries;
        EntryHolder entry = (EntryHolder) entries.get(id);
        if (entry == null) {
            entry = new EntryHolder();
            entries.put(id, entry);
        }
        return entry;
    }
}
