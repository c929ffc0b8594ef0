package unnamed;

/**
 * One placed item of a shortcut grid: its cell (row, column) and how many columns it spans.
 */
public final class GridSlot<T> {
    public final T item;
    public final int row;
    public final int column;
    public final int span;

    public GridSlot(T item, int row, int column, int span) {
        this.item = item;
        this.row = row;
        this.column = column;
        this.span = span;
    }
}
