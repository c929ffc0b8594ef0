/*
 * Handles touches on a panel view for one of two volume panel services, chosen by kind, with both
 * branches running the same steps against their own service. State lives in single-element arrays
 * supplied by the creator and also handed to PressedLongClickTask, so that task and this listener
 * share the same flags. A press records its point, schedules the long-press task and restarts the
 * panel timeout; movement past touchSlop marks a move and cancels the task, and past forwardSlop
 * hands the gesture to the wrapped PanelTouchListener. Release either forwards the event or
 * performs a click.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class VolumeTouchListener implements View.OnTouchListener {
    // 0 for VolumePanel, anything else for VolumePanelHorizontal
    public final byte kind;
    public final android.app.Service service;
    /**
     * Index 0 holds x and index 1 y of the last ACTION_DOWN, the origin for both slop tests.
     */
    public final float[] downPoint;
    public final boolean[] isMove;
    public final boolean[] isForward;
    public final boolean[] isConsume;
    /**
     * Slot 0 holds the pending long-press task, or null once it has been cancelled.
     */
    public final Runnable[] longPressRunnables;
    /**
     * touchSlop separates a tap from a move; forwardSlop decides when the gesture is handed to
     * onTouchListener, and the two checks run independently.
     */
    public final int touchSlop;
    public final int forwardSlop;
    /**
     * Must be a PanelTouchListener, since onTouch casts it to that type.
     */
    public final android.view.View.OnTouchListener onTouchListener;

    public VolumeTouchListener(android.app.Service service, float[] downPoint, boolean[] isMove,
                        boolean[] isForward, boolean[] isConsume, Runnable[] longPressRunnables,
                        int touchSlop, int forwardSlop,
                        android.view.View.OnTouchListener listener, byte kind) {
        this.kind = kind;
        this.service = service;
        this.downPoint = downPoint;
        this.isMove = isMove;
        this.isForward = isForward;
        this.isConsume = isConsume;
        this.longPressRunnables = longPressRunnables;
        this.touchSlop = touchSlop;
        this.forwardSlop = forwardSlop;
        this.onTouchListener = listener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.kind) {
            case 0 -> {
                // Any kind other than 0 takes the default branch; each branch casts the service,
                // so the service must match the kind.
                galrotix.volumepanel.services.VolumePanel volumePanel = (galrotix.volumepanel.services.VolumePanel) this.service;
                PanelTouchListener panelTouchObject = (PanelTouchListener) this.onTouchListener;
                java.lang.ref.WeakReference Reference = galrotix.volumepanel.services.VolumePanel.instanceReference;
                android.os.Handler handler = volumePanel.mainHandler;
                int act = event.getActionMasked();
                switch (act) {
                    case android.view.MotionEvent.ACTION_DOWN -> {
                        // Each new gesture resets the shared flags before anything reads them.
                        this.downPoint[0] = event.getX();
                        this.downPoint[1] = event.getY();
                        this.isMove[0] = false;
                        this.isForward[0] = false;
                        this.isConsume[0] = false;
                        this.longPressRunnables[0] = new PressedLongClickTask(view, this.isMove, this.isForward, this.isConsume, (byte) 0);
                        // The task runs after the system long-press timeout unless MOVE, UP or
                        // CANCEL removes it first.
                        handler.postDelayed(this.longPressRunnables[0], android.view.ViewConfiguration.getLongPressTimeout());
                        view.setPressed(true);
                        android.os.Handler handlerPanel = volumePanel.timeoutHandler;
                        // Every press restarts the panel's timeout, removing first so only one
                        // callback is pending; without a timeout handler the timeout is left
                        // alone.
                        if (handlerPanel != null) {
                            handlerPanel.removeCallbacks(volumePanel.timeoutRunnable);
                            handlerPanel.postDelayed(volumePanel.timeoutRunnable, volumePanel.timeout);
                        }
                    }
                    case android.view.MotionEvent.ACTION_MOVE -> {
                        // Example with touchSlop 8 and forwardSlop 24: DOWN at (100, 100), then
                        // MOVE to (110, 100) gives dx 10, which marks a move and cancels the long
                        // press but forwards nothing.
                        if (java.lang.Math.abs(event.getX() - this.downPoint[0]) > this.touchSlop
                                || java.lang.Math.abs(event.getY() - this.downPoint[1]) > this.touchSlop) {
                            this.isMove[0] = true;
                            if (this.longPressRunnables[0] != null) {
                                handler.removeCallbacks(this.longPressRunnables[0]);
                                this.longPressRunnables[0] = null;
                            }
                        }
                        // A MOVE to (130, 100) gives dx 30, past forwardSlop, so forwarding
                        // begins; every later MOVE past that slop is forwarded too.
                        if (java.lang.Math.abs(event.getX() - this.downPoint[0]) > this.forwardSlop
                                || java.lang.Math.abs(event.getY() - this.downPoint[1]) > this.forwardSlop) {
                            if (!this.isForward[0]) {
                                // The wrapped listener never saw the real DOWN, so one is built at
                                // the original point with the gesture's down time, then recycled
                                // because obtain takes it from a pool.
                                android.view.MotionEvent downMotionEvent = android.view.MotionEvent.obtain(event.getDownTime(), event.getEventTime(), android.view.MotionEvent.ACTION_DOWN, this.downPoint[0], this.downPoint[1], event.getMetaState());
                                panelTouchObject.onTouch(view, downMotionEvent);
                                downMotionEvent.recycle();
                                this.isForward[0] = true;
                            }
                            panelTouchObject.onTouch(view, event);
                        }
                    }
                    case android.view.MotionEvent.ACTION_UP -> {
                        view.setPressed(false);
                        if (this.longPressRunnables[0] != null) {
                            handler.removeCallbacks(this.longPressRunnables[0]);
                            this.longPressRunnables[0] = null;
                        }
                        // A forwarded gesture ends in the wrapped listener and never clicks;
                        // otherwise a click needs an enabled view, no move past touchSlop and
                        // isConsume still false.
                        if (this.isForward[0]) {
                            panelTouchObject.onTouch(view, event);
                        } else if (view.isEnabled() && !this.isMove[0] && !this.isConsume[0]) {
                            view.performClick();
                        }
                    }
                    case android.view.MotionEvent.ACTION_CANCEL -> {
                        view.setPressed(false);
                        if (this.longPressRunnables[0] != null) {
                            handler.removeCallbacks(this.longPressRunnables[0]);
                            this.longPressRunnables[0] = null;
                        }
                        // Cancel never clicks; it is passed on only once forwarding began, so the
                        // wrapped listener can close its gesture.
                        if (this.isForward[0]) {
                            panelTouchObject.onTouch(view, event);
                        }
                    }
                }
                // Every event is reported as consumed, whatever the action.
                return true;
            }
            default -> {
                // Same flow as the branch above for the horizontal panel; only the long-press task
                // is built with 1 instead of 0.
                galrotix.volumepanel.services.VolumePanelHorizontal volumePanelHorizontal = (galrotix.volumepanel.services.VolumePanelHorizontal) this.service;
                PanelTouchListener panelHorizontalTouchObject = (PanelTouchListener) this.onTouchListener;
                java.lang.ref.WeakReference Reference = galrotix.volumepanel.services.VolumePanelHorizontal.instanceReference;
                android.os.Handler handler = volumePanelHorizontal.mainHandler;
                int act = event.getActionMasked();
                switch (act) {
                    case android.view.MotionEvent.ACTION_DOWN -> {
                        this.downPoint[0] = event.getX();
                        this.downPoint[1] = event.getY();
                        this.isMove[0] = false;
                        this.isForward[0] = false;
                        this.isConsume[0] = false;
                        this.longPressRunnables[0] = new PressedLongClickTask(view, this.isMove, this.isForward, this.isConsume, (byte) 1);
                        handler.postDelayed(this.longPressRunnables[0], android.view.ViewConfiguration.getLongPressTimeout());
                        view.setPressed(true);
                        android.os.Handler handlerPanelHorizontal = volumePanelHorizontal.timeoutHandler;
                        if (handlerPanelHorizontal != null) {
                            handlerPanelHorizontal.removeCallbacks(volumePanelHorizontal.timeoutRunnable);
                            handlerPanelHorizontal.postDelayed(volumePanelHorizontal.timeoutRunnable, volumePanelHorizontal.timeout);
                        }
                    }
                    case android.view.MotionEvent.ACTION_MOVE -> {
                        if (java.lang.Math.abs(event.getX() - this.downPoint[0]) > this.touchSlop
                                || java.lang.Math.abs(event.getY() - this.downPoint[1]) > this.touchSlop) {
                            this.isMove[0] = true;
                            if (this.longPressRunnables[0] != null) {
                                handler.removeCallbacks(this.longPressRunnables[0]);
                                this.longPressRunnables[0] = null;
                            }
                        }
                        if (java.lang.Math.abs(event.getX() - this.downPoint[0]) > this.forwardSlop
                                || java.lang.Math.abs(event.getY() - this.downPoint[1]) > this.forwardSlop) {
                            // isForward limits the synthesized DOWN to once per gesture here as
                            // well.
                            if (!this.isForward[0]) {
                                android.view.MotionEvent downMotionEvent = android.view.MotionEvent.obtain(event.getDownTime(), event.getEventTime(), android.view.MotionEvent.ACTION_DOWN, this.downPoint[0], this.downPoint[1], event.getMetaState());
                                panelHorizontalTouchObject.onTouch(view, downMotionEvent);
                                downMotionEvent.recycle();
                                this.isForward[0] = true;
                            }
                            panelHorizontalTouchObject.onTouch(view, event);
                        }
                    }
                    case android.view.MotionEvent.ACTION_UP -> {
                        view.setPressed(false);
                        if (this.longPressRunnables[0] != null) {
                            handler.removeCallbacks(this.longPressRunnables[0]);
                            this.longPressRunnables[0] = null;
                        }
                        if (this.isForward[0]) {
                            panelHorizontalTouchObject.onTouch(view, event);
                        } else if (view.isEnabled() && !this.isMove[0] && !this.isConsume[0]) {
                            view.performClick();
                        }

                    }
                    case android.view.MotionEvent.ACTION_CANCEL -> {
                        view.setPressed(false);
                        if (this.longPressRunnables[0] != null) {
                            handler.removeCallbacks(this.longPressRunnables[0]);
                            this.longPressRunnables[0] = null;
                        }
                        if (this.isForward[0]) {
                            panelHorizontalTouchObject.onTouch(view, event);
                        }
                    }
                }
                return true;
            }
        }
    }
}
