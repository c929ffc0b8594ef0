package unnamed;

/**
 * A font family declared in resources: the font resource ids it lists, with each font's weight
 * and italic flag (AudioUtils.createFromFontFile).
 */
public final class FontFileEntry {
    public final int[] resourceIds;
    public final int[] weights;
    public final boolean[] italics;

    public FontFileEntry(int[] resourceIds, int[] weights, boolean[] italics) {
        this.resourceIds = resourceIds;
        this.weights = weights;
        this.italics = italics;
    }
}
