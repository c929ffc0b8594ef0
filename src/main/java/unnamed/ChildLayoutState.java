/*
 * Plain mutable holder of a child's position, offsets, attach flag and recycler.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class ChildLayoutState {
    public boolean attached;
    public int left;
    public RecyclerView recycler;
    public int top;
    public int position;

}
