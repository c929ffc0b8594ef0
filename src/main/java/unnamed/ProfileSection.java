package unnamed;

/**
 * One section of a sectioned baseline profile: its type (1 dex files, 2 extra descriptors,
 * 3 classes, 4 methods, 5 aggregation counts), its bytes and whether it is stored compressed.
 */
public final class ProfileSection {
    public final int type;
    public final byte[] contents;
    public final boolean compressed;

    public ProfileSection(int type, byte[] contents, boolean compressed) {
        this.type = type;
        this.contents = contents;
        this.compressed = compressed;
    }
}
