/*
 * Handles touches on a volume panel hosted by a Service, with identical logic for a VolumePanel
 * (mode 0) and a VolumePanelHorizontal (any other mode). Outside touches go to the panel's back
 * handling. With touchDragMode off, events go to the panel's touchHandler. With it on, a down-up
 * that starts outside every ignored view and stays within the slop becomes a tap, which dismisses
 * the panel and calls handleSlotTap. The gesture lives in the panel's startedOutside, moved, downX
 * and downY fields, so a down must precede the move and up that are judged.
 */
package unnamed;

import android.app.Service;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class PanelTouchListener implements View.OnTouchListener {
    /**
     * 0 picks the VolumePanel branch; every other value picks the VolumePanelHorizontal branch,
     * which casts service to that class.
     */
    public final byte mode;
    public final Service service;
    /**
     * slot and blendMode are only forwarded to handleSlotTap when a tap is recognized.
     */
    public final int slot;
    public final PorterDuff.Mode blendMode;

    public PanelTouchListener(Service service, int slot, PorterDuff.Mode blendMode, byte mode) {
        this.mode = mode;
        this.service = service;
        this.slot = slot;
        this.blendMode = blendMode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean consumed = true;
        switch (this.mode) {
            case 0: {
                VolumePanel panel = (VolumePanel) this.service;
                WeakReference pool = VolumePanel.panelRef;
                // A null event or a locked panel is swallowed by returning true, so nothing
                // reaches the panel or its touchHandler.
                if (event == null || panel.locked) {
                    return true;
                }
                int action = event.getActionMasked();
                // 4 is MotionEvent.ACTION_OUTSIDE; the result of handleBack decides whether the
                // event counts as consumed.
                if (action == 4) {
                    consumed = panel.handleBack();
                } else if (!panel.touchDragMode) {
                    if (panel.touchHandler == null) {
                        // Without a touchHandler, the event is reported as unconsumed so the
                        // view's own touch handling can run.
                        return false;
                    }
                    consumed = panel.touchHandler.onTouch(view, event);
                } else {
                    // DOWN (0), MOVE (2), UP (1) and CANCEL (3) all cancel the panel's hide timer.
                    // Any other action in drag mode falls through and returns consumed, which is
                    // still true.
                    if (action == 0 || action == 2 || action == 1 || action == 3) {
                        panel.cancelHideTimer();
                    }
                    if (action == 0) {
                        int rx = (int) event.getRawX();
                        int ry = (int) event.getRawY();
                        ArrayList ignoredViews = panel.ignoredViews;
                        int count = ignoredViews.size();
                        int index = 0;
                        // Starts true and turns false as soon as one ignored view contains the raw
                        // down point, so startedOutside means the press landed on none of them.
                        // With an empty list it stays true.
                        boolean contained = true;
                        while (true) {
                            if (index >= count) {
                                break;
                            }
                            Object obj = ignoredViews.get(index);
                            index++;
                            View target = (View) obj;
                            if (ActivityStateUtils.containsPoint(target, rx, ry)) {
                                contained = false;
                                break;
                            }
                        }
                        panel.startedOutside = contained;
                        panel.moved = false;
                        // Raw screen coordinates are stored so that later moves are measured in
                        // the same screen space as the press.
                        panel.downX = event.getRawX();
                        panel.downY = event.getRawY();
                        return true;
                    }
                    if (action == 2) {
                        if (panel.startedOutside) {
                            float dx = event.getRawX() - panel.downX;
                            float dy = event.getRawY() - panel.downY;
                            // The threshold is the larger of twice the system touch slop and
                            // dp(16), and distances are compared squared to avoid a square root.
                            // For example, with a threshold of 48 px, dx 30 and dy 40 give 2500 >
                            // 2304, so moved becomes true.
                            int slop = Math.max(ViewConfiguration.get(panel).getScaledTouchSlop() * 2, panel.dp(16));
                            if (dx * dx + dy * dy > slop * slop) {
                                panel.moved = true;
                            }
                        }
                        return true;
                    } else if (action == 1) {
                        // The result is captured before the flags are reset, so the next gesture
                        // starts clean even when this up is not a tap.
                        boolean handleTap = panel.startedOutside && !panel.moved;
                        panel.startedOutside = false;
                        panel.moved = false;
                        if (handleTap) {
                            // The panel is dismissed before handleSlotTap runs with this
                            // listener's slot and blendMode.
                            panel.dismiss();
                            panel.handleSlotTap(this.slot, this.blendMode);
                        }
                        return true;
                    } else if (action == 3) {
                        // A cancel clears the gesture without ever counting it as a tap.
                        panel.startedOutside = false;
                        panel.moved = false;
                        return true;
                    }
                }
                return consumed;
            }
            default: {
                // Same steps as mode 0, applied to the VolumePanelHorizontal's fields; a change to
                // one branch needs the matching change here.
                VolumePanelHorizontal panel2 = (VolumePanelHorizontal) this.service;
                WeakReference pool2 = VolumePanelHorizontal.panelRef;
                if (event == null || panel2.locked) {
                    return true;
                }
                int action2 = event.getActionMasked();
                if (action2 == 4) {
                    consumed = panel2.handleBack();
                } else if (!panel2.touchDragMode) {
                    if (panel2.touchHandler == null) {
                        return false;
                    }
                    consumed = panel2.touchHandler.onTouch(view, event);
                } else {
                    if (action2 == 0 || action2 == 2 || action2 == 1 || action2 == 3) {
                        panel2.cancelHideTimer();
                    }
                    if (action2 == 0) {
                        int rx2 = (int) event.getRawX();
                        int ry2 = (int) event.getRawY();
                        ArrayList ignoredViews2 = panel2.ignoredViews;
                        int count2 = ignoredViews2.size();
                        int index2 = 0;
                        boolean contained2 = true;
                        while (true) {
                            if (index2 >= count2) {
                                break;
                            }
                            Object obj2 = ignoredViews2.get(index2);
                            index2++;
                            View target2 = (View) obj2;
                            if (ActivityStateUtils.containsPoint(target2, rx2, ry2)) {
                                contained2 = false;
                                break;
                            }
                        }
                        panel2.startedOutside = contained2;
                        panel2.moved = false;
                        panel2.downX = event.getRawX();
                        panel2.downY = event.getRawY();
                        return true;
                    }
                    if (action2 == 2) {
                        if (panel2.startedOutside) {
                            float dx2 = event.getRawX() - panel2.downX;
                            float dy2 = event.getRawY() - panel2.downY;
                            int slop2 = Math.max(ViewConfiguration.get(panel2).getScaledTouchSlop() * 2, panel2.dp(16));
                            if (dx2 * dx2 + dy2 * dy2 > slop2 * slop2) {
                                panel2.moved = true;
                            }
                        }
                        return true;
                    } else if (action2 == 1) {
                        boolean handleTap2 = panel2.startedOutside && !panel2.moved;
                        panel2.startedOutside = false;
                        panel2.moved = false;
                        if (handleTap2) {
                            panel2.dismiss();
                            panel2.handleSlotTap(this.slot, this.blendMode);
                        }
                        return true;
                    } else if (action2 == 3) {
                        panel2.startedOutside = false;
                        panel2.moved = false;
                        return true;
                    }
                }
                return consumed;
            }
        }
    }
}
