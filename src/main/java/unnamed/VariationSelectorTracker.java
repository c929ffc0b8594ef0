/*
 * Holds the walk state through an emoji node tree, starting at the root node, and tells whether
 * the current position counts as an emoji sequence.
 */
package unnamed;

public final class VariationSelectorTracker {

    public byte state = 1;
    public int lastCodePoint;
    public int pendingCount;
    public EmojiNode currentNode;
    public EmojiNode lastNode;
    public final EmojiNode rootNode;

    public VariationSelectorTracker(EmojiNode rootNode) {
        this.rootNode = rootNode;
        this.currentNode = rootNode;
    }

    /**
     * Restores state 1 and the root node and clears the pending count, but leaves lastCodePoint
     * and lastNode as they were.
     */
    public final void reset() {
        this.state = 1;
        this.currentNode = this.rootNode;
        this.pendingCount = 0;
    }

    public final boolean isEmojiSequence() {
        EmojiNode node = this.currentNode;
        MetadataTable item = node.metadata.getItem();
        int offset = item.getOffset(6);
        // 65039 is the emoji presentation variation selector (U+FE0F)
        if ((offset != 0 && item.buffer.get(offset + item.vtableStart) != 0) || this.lastCodePoint == 65039) {
            return true;
        }
        return false;
    }
}
