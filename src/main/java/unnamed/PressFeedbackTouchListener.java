/*
 * Touch listener that acts on touch-down: it calls the click listener at once, marks the view
 * pressed and posts pressedRunnable after delayMillis (200 ms). Up or cancel removes that post and
 * clears the pressed state, and every other action is left unconsumed.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public final class PressFeedbackTouchListener implements View.OnTouchListener {
    public final Handler handler = new Handler();
    public final View.OnClickListener clickListener;
    public final TaskRunnable3 pressedRunnable;

    public final short delayMillis = 200;

    public final byte    tapTimeout = 100;
    public       View    pressedView;

    public PressFeedbackTouchListener(View.OnClickListener listener) {
        pressedRunnable = new TaskRunnable3(this, (byte) 17);
        clickListener = listener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        TaskRunnable3 runnable = this.pressedRunnable;
        Handler handler = this.handler;
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; moves and other actions return false so the
        // view handles them.
        if (action != 0) {
            if (action != 1 && action != MotionEvent.ACTION_CANCEL) {
                return false;
            }
            handler.removeCallbacks(runnable);
            // Clears the pressed state on the view saved at touch-down, then forgets that view.
            pressedView.setPressed(false);
            pressedView = null;
            return true;
        } else {
            // Removing before posting keeps at most one pending pressedRunnable, so a second down
            // restarts the 200 ms wait.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, delayMillis);
            pressedView = view;
            view.setPressed(true);
            clickListener.onClick(view);
            return true;
        }
    }
}
