package unnamed;

import android.view.DragEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

import galrotix.volumepanel.activities.SortPanels;

/**
 * Set by {@link SortPanelsLongClickListener} on every other visible panel while one is dragged.
 * Dropping on a panel moves the dragged panel (sourcePosition) to that panel's place in
 * SortPanels.panelItems, which both adapters show and finish() saves. When the drag ends the
 * listener removes itself, so the next drag starts from fresh positions.
 */
public final class SortPanelsDragListener implements View.OnDragListener {
    public final SortPanelsLongClickListener owner;
    public final int sourcePosition;

    public SortPanelsDragListener(SortPanelsLongClickListener owner, int sourcePosition) {
        this.owner = owner;
        this.sourcePosition = sourcePosition;
    }

    @Override
    public final boolean onDrag(View view, DragEvent event) {
        SortPanels activity = this.owner.activity;
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP: {
                GridView grid = activity.gridView;
                int child = grid.indexOfChild(view);
                ArrayList items = activity.panelItems;
                if (child < 0 || items == null) {
                    return false;
                }
                int target = grid.getFirstVisiblePosition() + child;
                int source = this.sourcePosition;
                if (source != target && source >= 0 && source < items.size() && target < items.size()) {
                    // Remove then insert: the dragged panel takes the target's index and the
                    // panels between shift by one.
                    Object moved = items.remove(source);
                    items.add(target, moved);
                    ListAdapter adapter = grid.getAdapter();
                    if (adapter instanceof BaseAdapter) {
                        ((BaseAdapter) adapter).notifyDataSetChanged();
                    }
                }
                return true;
            }
            case DragEvent.ACTION_DRAG_ENDED:
                view.setOnDragListener(null);
                return true;
            default:
                // true keeps this view receiving the rest of the drag's events.
                return true;
        }
    }
}
