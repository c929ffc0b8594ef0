/*
 * Small function object whose mode byte selects what apply(int, Object) does: mode 3 computes a
 * layout value for a LinearLayout, and any other mode computes a value from a String with the flag
 * false. The transition overload only calls onRefresh on the listener, and the static helpers
 * throw the named exceptions.
 */
package unnamed;

import android.widget.LinearLayout;

import androidx.transition.Transition;

import galrotix.volumepanel.services.VolumePanelHorizontal;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class PanelItemAdapter2 implements ValueProcessor, IntObjectFunction {
    public final byte mode;

    public PanelItemAdapter2(byte b) {
        this.mode = b;
    }

    /**
     * The panel argument is not stored; it only fixes the mode at 3.
     */
    public PanelItemAdapter2(VolumePanelHorizontal volumePanelHorizontal) {
        this.mode = (byte) 3;
    }

    public static void throwClassCast() {
        throw new ClassCastException();
    }

    /**
     * For i = 5 and i2 = 3 the message reads Index:5, Size:3.
     */
    public static void throwIndexOutOfBounds(int i, int i2) {
        throw new IndexOutOfBoundsException("Index:" + i + ", Size:" + i2);
    }

    public static void throwFailure(String str) throws InvalidProtocolBufferException {
        throw new InvalidProtocolBufferException(str);
    }

    @Override
    public final int apply(int i, Object obj) {
        switch (this.mode) {
            case 3:
                return VolumePanelHorizontal.computeLayoutValue((LinearLayout) obj, i);
            default:
                return VolumePanelWidget.computeValue(i, (String) obj, false);
        }
    }

    @Override
    public final void apply(PanelListener panelListener, Transition panelItem) {
        panelListener.onRefresh();
    }
}
