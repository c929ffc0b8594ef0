package unnamed;

/**
 * Geometry of segmented (block) progress bars.
 */
public final class SegmentLayout {
    private SegmentLayout() {
    }

    /**
     * The x position where the fill ends inside the block at index, for a fill of position blocks
     * (e.g. 3.5 fills half of block 3). blockStart is the block's left edge and blockWidth its
     * width; the part of the block filled is clamped to 0..1.
     */
    public static float fillEnd(float position, int index, float blockWidth, float blockStart) {
        float part = Math.max(0.0F, Math.min(1.0F, position - index));
        return blockStart + blockWidth * part;
    }
}
