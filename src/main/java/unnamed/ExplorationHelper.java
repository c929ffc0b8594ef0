package unnamed;

import android.view.MotionEvent;

import galrotix.volumepanel.widgets.VolumePanelWidget;

/**
 * A small callback bound to a target; the mode picks what it does. Modes 2 (FlipSeekBar) and 6
 * (VerticalSeekBar) hand a touch to the slider's own touch handling, for the compact slider
 * ({@link PanelPrefs}) when a gesture turns out to be a drag. Mode 4 gives the number of grid
 * columns a widget shortcut (an {@link IconItem}) spans.
 */
public final class ExplorationHelper implements IntObjectFunction {
    public final Object target;
    public final byte mode;

    public ExplorationHelper(Object target, byte mode) {
        this.target = target;
        this.mode = mode;
    }

    public boolean onTouch(MotionEvent event) {
        switch (mode) {
            case 2: // FlipSeekBar
            case 6: // VerticalSeekBar
                return ((ProgressCallback) target).handleTouch(event);
            default:
                throw new UnsupportedOperationException("mode " + mode + " takes no touch");
        }
    }

    @Override
    public int apply(int columns, Object item) {
        if (mode == 4) {
            // The profiles shortcut spans up to three columns, every other one takes one.
            return VolumePanelWidget.mapValue(columns, ((IconItem) item).label, false);
        }
        throw new UnsupportedOperationException("mode " + mode + " maps no value");
    }
}
