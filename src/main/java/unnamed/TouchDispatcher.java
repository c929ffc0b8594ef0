/*
 * One touch listener with three behaviours chosen by action: tap timing for a TapState, dismissing
 * a Trigger's overlay on outside touches, and cancelling a pending hide on a VolumePanelMain. Only
 * the outside-touch case consumes the event. The others return false, so the view still handles
 * the touch.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.Trigger;

public final class TouchDispatcher implements View.OnTouchListener {

    public final byte action;
    public final Object target;

    public TouchDispatcher(final Object target, final byte action) {
        super();
        this.action = action;
        this.target = target;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        final byte action = this.action;
        final Object target = this.target;
        switch (action) {
            case 0: {
                final TapState touchHandlerHsv = (TapState) target;
                if (motionEvent.getAction() == 1) {
                    final long n = System.currentTimeMillis() - touchHandlerHsv.lastTapTime;
                    // A tap more than 300 ms after the previous one, or a negative gap, clears
                    // doubleTapFlag before handleTapUp runs. Taps at 1000 and 1200 ms keep it true
                    // for the second tap.
                    if (n < 0L || n > 300L) {
                        touchHandlerHsv.doubleTapFlag = false;
                    }
                    touchHandlerHsv.handleTapUp();
                    touchHandlerHsv.doubleTapFlag = true;
                    touchHandlerHsv.lastTapTime = System.currentTimeMillis();
                }
                return false;
            }
            case 1: {
                final Trigger trigger = (Trigger) target;
                final WeakReference activeInstance = Trigger.instance;
                // Action 4 is MotionEvent.ACTION_OUTSIDE, a touch that lands outside this window.
                if (motionEvent.getActionMasked() == 4) {
                    trigger.removeOverlayScroll();
                    return true;
                }
                return false;
            }
            default: {
                final VolumePanelMain volumePanelMain = (VolumePanelMain) target;
                final byte[] byteTable = VolumePanelMain.byteTable;
                switch (motionEvent.getActionMasked()) {
                    case 0:
                    // Down (0) and move (2) cancel any pending hide while the finger is on the
                    // panel.
                    case 2:
                        volumePanelMain.cancelPendingHide();
                        break;
                }
                return false;
            }
        }
    }
}
