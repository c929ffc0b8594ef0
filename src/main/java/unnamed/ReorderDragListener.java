/*
 * Handles drag events on shortcut tiles to reorder a list of shortcuts: tiles shrink to 0.94 scale
 * while a drag hovers over them and return to full size when it leaves. On drop, the dragged
 * shortcut's key comes from the drag's local state when it is a String, otherwise from the first
 * clip item's text. The target key comes from the tile's tag. Both keys are turned into indexes,
 * the dragged entry is moved to the target's index and the grid is rebuilt. Kind 0 works with
 * SortShortcuts and also saves the new order; any other kind works with SortWidgetShortcuts, reads
 * a keyed tag and resets child animations.
 */
package unnamed;

import android.view.DragEvent;
import android.view.View;

import java.util.ArrayList;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.SortShortcuts;
import galrotix.volumepanel.activities.SortWidgetShortcuts;

/**
 * Drag listener that reorders shortcut tiles. Kind 0 serves {@link SortShortcuts},
 * any other kind serves {@link SortWidgetShortcuts}.
 */
public final class ReorderDragListener implements View.OnDragListener {

    /**
     * Kind 0 requires target to be a SortShortcuts; every other value requires a
     * SortWidgetShortcuts, or the cast throws.
     */
    public final byte kind;
    public final ContextHolder target;

    public ReorderDragListener(ContextHolder target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onDrag(View view, DragEvent event) {
        if (kind == 0) {
            SortShortcuts ss = (SortShortcuts) target;
            int value = SortShortcuts.DEFAULT_VALUE;
            int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_EXITED: // ACTION_DRAG_EXITED
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    break;
                case DragEvent.ACTION_DROP: // ACTION_DROP
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    Object localState = event.getLocalState();
                    // Local state is only available to drags started in the same app, so the clip
                    // text acts as a fallback source for the key.
                    String dragged = null;
                    if (localState instanceof String) {
                        dragged = (String) localState;
                    } else {
                        android.content.ClipData cd = event.getClipData();
                        if (cd != null) {
                            int count = cd.getItemCount();
                            if (count > 0) {
                                android.content.ClipData.Item it = cd.getItemAt(0);
                                CharSequence text = it.getText();
                                if (text != null) {
                                    dragged = text.toString();
                                }
                            }
                        }
                    }
                    // String.valueOf turns a missing tag into the text "null", which then goes
                    // through indexOfShortcut like any other key.
                    String targetTag = String.valueOf(view.getTag());
                    int fromIndex = ss.indexOfShortcut(dragged);
                    int toIndex = ss.indexOfShortcut(targetTag);
                    // An unknown key or a drop onto its own tile leaves the list unchanged and
                    // only redraws the grid, without saving.
                    if (fromIndex < 0 || toIndex < 0 || fromIndex == toIndex) {
                        ss.rebuildGrid();
                    } else {
                        ArrayList sc = ss.shortcuts;
                        if (sc != null) {
                            if (fromIndex >= 0 && fromIndex < sc.size()
                                    && toIndex >= 0 && toIndex < sc.size()
                                    && fromIndex != toIndex) {
                                // Removing first and then inserting puts the dragged item at the
                                // target's old index: in [A,B,C,D], moving 0 to 2 gives [B,C,A,D].
                                Object moved = sc.remove(fromIndex);
                                sc.add(toIndex, moved);
                            }
                        }
                        // Rebuilt before saving so the grid shows the new order; the save persists
                        // it.
                        ss.rebuildGrid();
                        ss.saveShortcuts();
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENTERED: // ACTION_DRAG_ENTERED
                    view.setScaleX(0.94f);
                    view.setScaleY(0.94f);
                    break;
                case DragEvent.ACTION_DRAG_ENDED: // ACTION_DRAG_ENDED
                    // Runs for every view with this listener when the drag finishes, restoring
                    // opacity as well as scale.
                    view.setAlpha(1.0f);
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    break;
                default:
                    break;
            }
            // Returning true for every event, including ACTION_DRAG_STARTED, keeps the view
            // receiving the rest of the drag's events.
            return true;
        } else {
            SortWidgetShortcuts sws = (SortWidgetShortcuts) target;
            int noValue = SortWidgetShortcuts.noValue;
            int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_EXITED: // ACTION_DRAG_EXITED
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    break;
                case DragEvent.ACTION_DROP: // ACTION_DROP
                    Object localState = event.getLocalState();
                    String dragged = null;
                    if (localState instanceof String) {
                        dragged = (String) localState;
                    } else {
                        android.content.ClipData cd = event.getClipData();
                        if (cd != null && cd.getItemCount() != 0) {
                            android.content.ClipData.Item it = cd.getItemAt(0);
                            CharSequence text = it.getText();
                            if (text != null) {
                                dragged = text.toString();
                            }
                        }
                    }
                    // This branch reads the tag stored under the gridView key, not the view's
                    // plain tag as kind 0 does.
                    String targetTag = String.valueOf(view.getTag(R.id.gridView));
                    ArrayList<IconItem> sc = sws.shortcuts;
                    int fromIndex = sws.indexOfShortcut(dragged);
                    int toIndex = sws.indexOfShortcut(targetTag);
                    // Invalid or same-position drops only reset the children's animations and
                    // leave the grid as it is.
                    if (fromIndex < 0 || toIndex < 0 || fromIndex == toIndex) {
                        sws.resetChildAnimations();
                    } else {
                        // Same remove-then-insert move as kind 0; here the order is not saved.
                        IconItem moved = sc.remove(fromIndex);
                        sc.add(toIndex, moved);
                        sws.rebuildGrid();
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENTERED: // ACTION_DRAG_ENTERED
                    view.setScaleX(0.94f);
                    view.setScaleY(0.94f);
                    break;
                case DragEvent.ACTION_DRAG_ENDED: // ACTION_DRAG_ENDED
                    // Scale is reset here through the activity rather than on the single view,
                    // since the drop case in this branch leaves the scale as it is.
                    sws.resetChildAnimations();
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
