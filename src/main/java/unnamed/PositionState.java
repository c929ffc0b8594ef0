/*
 * Mutable record of a view holder with two indices, a depth and flags.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class PositionState {
	public RecyclerView.ViewHolder source;
	public int leftIndex;
	public int rightIndex;
	public int depth;
	public int flags;
}
