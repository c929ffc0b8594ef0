package unnamed;

/** Holds a key, an index and a value together. */
public final class IndexedEntry {
  public final EntryKey header;
  public final int index;
  public final EntryValue payload;

  /**
   * Stores the given references as they are; nothing is copied or checked.
   */
  public IndexedEntry(EntryKey header, int index, EntryValue payload) {
    this.header = header;
    this.index = index;
    this.payload = payload;
  }
}
