/*
 * Starts drag-and-drop for a long-pressed item in the SortPanels grid. The clip data uses the
 * item's tag text as its label and the position as its text. When the drag starts, every other
 * visible child gets a SortPanelsDragListener bound to the dragged position.
 */
package unnamed;

import android.content.ClipData;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import galrotix.volumepanel.activities.SortPanels;

public final class SortPanelsLongClickListener implements AdapterView.OnItemLongClickListener {

	public final SortPanels activity;

	public SortPanelsLongClickListener(SortPanels activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View anchor, int position, long identifier) {
		SortPanels activity = this.activity;
		View localView = activity.gridView.getChildAt(position);
		Object tag = anchor.getTag();
		// The anchor's tag must be non-null, because toString is called on it.
		ClipData dragData = ClipData.newPlainText(tag.toString(), String.valueOf(position));
		View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(anchor);
		boolean started;
		// API 24 and later go through CompatUtils.startDragAndDropView. Older versions use
		// startDrag with the same arguments and no flags.
		if (Build.VERSION.SDK_INT >= 24) {
			started = CompatUtils.startDragAndDropView(anchor, dragData, dragShadowBuilder, localView);
		} else {
			started = anchor.startDrag(dragData, dragShadowBuilder, localView, 0);
		}
		if (started) {
			int lastVisiblePosition = activity.gridView.getLastVisiblePosition();
			int firstVisiblePosition = activity.gridView.getFirstVisiblePosition();
			int delta = lastVisiblePosition - firstVisiblePosition;
			// delta + 1 children are visible. For example, positions 3 to 8 give a delta of 5, so
			// indices 0 to 5 are visited.
			for (int index = 0; index <= delta; index++) {
				if (index != position) {
					activity.gridView.getChildAt(index).setOnDragListener(new SortPanelsDragListener(this, position));
				}
			}
		}
		// Always returns false, so the long press is reported as not consumed.
		return false;
	}
}
