/*
 * Turns a long click on an item into a system drag whose clip text and local state are the item's
 * label, and fades the pressed view once the drag starts. The type byte only chooses the clip
 * description label: 0 uses "shortcut", and any other value uses the item's label.
 */
package unnamed;

import android.content.ClipData;
import android.os.Build;
import android.view.View;


/**
 * Starts dragging a shortcut item on the shortcut and widget shortcut sort screens.
 */
public final class ShortcutDragListener implements View.OnLongClickListener
{
    public final byte type;
    public final IconItem item;

    public ShortcutDragListener(ContextHolder activity, IconItem item, byte type)
    {
        this.type = type;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view)
    {
        return switch (type) {
            case 0 -> {
                var name = item.label;
                var data = ClipData.newPlainText("shortcut", name);
                var shadowBuilder = new View.DragShadowBuilder(view);
                // On API 24 and later the drag starts through CompatUtils; older versions call
                // View.startDrag with no flags. The label is passed as local state, which
                // receivers in the same app can read from the drag event.
                var started = Build.VERSION.SDK_INT >= 24
                    ? CompatUtils.startDragAndDropObject(view, data, shadowBuilder, name)
                    : view.startDrag(data, shadowBuilder, name, 0);
                // Fade the original view while it is being dragged.
                if (started) view.setAlpha(0.45f);
                // Returning the result means the long click counts as consumed only when a drag
                // actually began.
                yield started;
            }
            default -> {
                var name = item.label;
                // Here the label serves as both the clip description label and the clip text.
                var data = ClipData.newPlainText(name, name);
                var shadowBuilder = new View.DragShadowBuilder(view);
                var started = Build.VERSION.SDK_INT >= 24
                    ? CompatUtils.startDragAndDropObject(view, data, shadowBuilder, name)
                    : view.startDrag(data, shadowBuilder, name, 0);
                if (started) view.setAlpha(0.45f);
                yield started;
            }
        };
    }
}
