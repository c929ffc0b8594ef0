package unnamed;

import java.util.TreeMap;

/**
 * The profile data of one dex file in an ART baseline profile: its key (apk and dex name),
 * checksum, sizes, class ids (ascending) and hot methods (method id to flags 1, 2 and 4).
 */
public final class DexProfileEntry {
    public final String apkName;
    public final String dexName;
    public final long dexChecksum;
    public long typeIdCount;
    public int classSetSize;
    public final int hotMethodRegionSize;
    public final int numMethodIds;
    public int[] classIds;
    public final TreeMap methods;

    public DexProfileEntry(String apkName, String dexName, long dexChecksum, int classSetSize,
            int hotMethodRegionSize, int numMethodIds, int[] classIds, TreeMap methods) {
        this.apkName = apkName;
        this.dexName = dexName;
        this.dexChecksum = dexChecksum;
        this.classSetSize = classSetSize;
        this.hotMethodRegionSize = hotMethodRegionSize;
        this.numMethodIds = numMethodIds;
        this.classIds = classIds;
        this.methods = methods;
    }
}
