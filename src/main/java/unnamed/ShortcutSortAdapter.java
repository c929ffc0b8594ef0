/*
 * Adapts a SortShortcuts activity into an int-and-object callback that returns an item's span.
 */
package unnamed;

import galrotix.volumepanel.activities.SortShortcuts;

public final class ShortcutSortAdapter implements IntObjectFunction, ValueMapper2 {

    public final byte mode;

    public final SortShortcuts shortcuts;

    public ShortcutSortAdapter(SortShortcuts shortcuts, byte mode) {
        super();
        this.mode = mode;
        this.shortcuts = shortcuts;
    }

    @Override
    public final int apply(int i, Object o) {
        byte bMode = mode;
        final SortShortcuts shortcuts = this.shortcuts;
        IconItem item = (IconItem) o;
        // Every mode value reaches the default branch, so mode does not affect the result; the
        // object must be an IconItem.
        switch (bMode) {
            default: {
                return shortcuts.getItemSpan(item, i);
            }
        }
    }
}
