/*
 * Adapts view geometry and a few view values to android.util.Property, with kind choosing the
 * target. Kinds 0 and 1 set the top-left and bottom-right corners of a BoundsTracker; 2 and 3 move
 * a view's bottom-right or top-left corner; 4 moves a view while keeping its size. Kind 5 is a
 * ThumbSwitch thumb position, 6 is transition alpha, and any other kind is the clip bounds. Kinds
 * 0 to 4 are write-only: get returns null for them.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Property;
import android.view.View;

public final class ViewProperty extends Property {
    public final byte kind;

    public ViewProperty(Class type, String name, byte kind) {
        super(type, name);
        this.kind = kind;
    }

    @Override // android.util.Property
    public final Object get(Object item) {
        switch (this.kind) {
            case 0:
                BoundsTracker state = (BoundsTracker) item;
                return null;
            case 1:
                BoundsTracker state2 = (BoundsTracker) item;
                return null;
            case 2:
                View view = (View) item;
                return null;
            case 3:
                View view2 = (View) item;
                return null;
            case 4:
                View view3 = (View) item;
                return null;
            case 5:
                return Float.valueOf(((ThumbSwitch) item).thumbPosition);
            case 6:
                View view4 = (View) item;
                return Float.valueOf(ViewCompatUtils.impl.getTransitionAlpha(view4));
            default:
                return ((View) item).getClipBounds();
        }
    }

    @Override // android.util.Property
    public final void set(Object item, Object value) {
        switch (this.kind) {
            case 0:
                BoundsTracker state = (BoundsTracker) item;
                PointF pointF = (PointF) value;
                // Fails with NullPointerException on a null tracker before any field is written.
                state.getClass();
                state.left = Math.round(pointF.x);
                state.top = Math.round(pointF.y);
                // The bounds are applied only once both corners have been set the same number of
                // times. Top-left makes pending 1 with expected 0 and waits; bottom-right then
                // makes expected 1, matches, applies all four edges and resets both counters to 0.
                int i = state.pending + 1;
                state.pending = i;
                if (i == state.expected) {
                    ViewCompatUtils.setBoundsCompat(state.view, state.left, state.top, state.right, state.bottom);
                    state.pending = 0;
                    state.expected = 0;
                    return;
                }
                return;
            case 1:
                BoundsTracker state2 = (BoundsTracker) item;
                PointF pointF2 = (PointF) value;
                state2.getClass();
                state2.right = Math.round(pointF2.x);
                state2.bottom = Math.round(pointF2.y);
                // Mirror of case 0: counts bottom-right updates and applies the bounds whenever
                // they catch up with the top-left count.
                int i2 = state2.expected + 1;
                state2.expected = i2;
                if (state2.pending == i2) {
                    ViewCompatUtils.setBoundsCompat(state2.view, state2.left, state2.top, state2.right, state2.bottom);
                    state2.pending = 0;
                    state2.expected = 0;
                    return;
                }
                return;
            case 2:
                View view = (View) item;
                PointF pointF3 = (PointF) value;
                // Left and top stay put, so the view resizes from its top-left corner.
                ViewCompatUtils.setBoundsCompat(view, view.getLeft(), view.getTop(), Math.round(pointF3.x), Math.round(pointF3.y));
                return;
            case 3:
                View view2 = (View) item;
                PointF pointF4 = (PointF) value;
                ViewCompatUtils.setBoundsCompat(view2, Math.round(pointF4.x), Math.round(pointF4.y), view2.getRight(), view2.getBottom());
                return;
            case 4:
                View view3 = (View) item;
                PointF pointF5 = (PointF) value;
                int round = Math.round(pointF5.x);
                int round2 = Math.round(pointF5.y);
                // A 100 by 50 view moved to (10.4, 20.6) gets bounds 10, 21, 110, 71.
                ViewCompatUtils.setBoundsCompat(view3, round, round2, view3.getWidth() + round, view3.getHeight() + round2);
                return;
            case 5:
                ((ThumbSwitch) item).setThumbPosition(((Float) value).floatValue());
                return;
            case 6:
                View view4 = (View) item;
                ViewCompatUtils.impl.setTransitionAlpha(view4, ((Float) value).floatValue());
                return;
            default:
                ((View) item).setClipBounds((Rect) value);
                return;
        }
    }
}
