package unnamed;

/**
 * One of the app's own actions that a favourite-app slot or a custom tile can hold. packageName
 * is the action id (the same ids as the panel shortcuts, e.g. "rotate"), stored in a slot as
 * "system:" + id.
 */
public final class PackageEntry {
    public final String packageName;
    public final String label;
    public final String summary;
    public final int iconRes;

    public PackageEntry(String packageName, String label, String summary, int iconRes) {
        this.packageName = packageName;
        this.label = label;
        this.summary = summary;
        this.iconRes = iconRes;
    }
}
