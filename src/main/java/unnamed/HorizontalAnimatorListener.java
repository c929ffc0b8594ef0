/*
 * Reacts to the start and end of one view animation in the horizontal volume panel service. On
 * start it plays a reveal effect through ProfileUtils, but only when the panel has
 * revealAnimationEnabled set. On end it finishes the animation only if this listener still matches
 * the panel's activeAnimationIndex, the panel is not dismissing and the static panelVisible flag
 * is set. It then detaches itself, clears pendingAnimator, resets the timeout state, makes the
 * view fully shown and restarts the hide countdown. Both modes end the same way; on start they
 * differ only in the number passed to the reveal call.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.view.View;

import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class HorizontalAnimatorListener extends AnimatorListenerAdapter {
    public final byte mode;
    public final VolumePanelHorizontal panel;
    public final int position;
    public final View view;

    /**
     * position is stored so that onAnimationEnd can compare it with activeAnimationIndex; once a
     * newer animation has taken a different index, this listener does nothing.
     */
    public HorizontalAnimatorListener(VolumePanelHorizontal service, View view, int i, byte mode) {
        this.mode = mode;
        this.view = view;
        this.position = i;
        this.panel = service;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        byte mode = this.mode;
        VolumePanelHorizontal serviceV1 = this.panel;
        int streamIndex = this.position;
        View view = this.view;

        switch (mode) {
            case 0:
                // A stale listener, or one whose panel is dismissing or no longer visible, must
                // not force the view back to visible and opaque.
                if (streamIndex == serviceV1.activeAnimationIndex && !serviceV1.dismissing && VolumePanelHorizontal.panelVisible) {
                    // view.animate() returns the same ViewPropertyAnimator each time, so removing
                    // the listener keeps this handler out of later animations on the view.
                    view.animate().setListener((Animator.AnimatorListener) null);
                    serviceV1.pendingAnimator = null;
                    serviceV1.resetTimeoutState();
                    view.setVisibility(View.VISIBLE);
                    view.setAlpha(1.0f);
                    Handler handler = serviceV1.timeoutHandler;
                    // The timer is restarted only when a handler exists; removeCallbacks first
                    // leaves exactly one timeoutRunnable queued, due timeoutDelay ms after the
                    // animation ends.
                    if (handler != null) {
                        handler.removeCallbacks(serviceV1.timeoutRunnable);
                        serviceV1.timeoutHandler.postDelayed(serviceV1.timeoutRunnable, serviceV1.timeoutDelay);
                    }
                }
                break;
            default:
                if (streamIndex == serviceV1.activeAnimationIndex && !serviceV1.dismissing && VolumePanelHorizontal.panelVisible) {
                    view.animate().setListener((Animator.AnimatorListener) null);
                    serviceV1.pendingAnimator = null;
                    serviceV1.resetTimeoutState();
                    view.setVisibility(View.VISIBLE);
                    view.setAlpha(1.0f);
                    Handler handler = serviceV1.timeoutHandler;
                    if (handler != null) {
                        handler.removeCallbacks(serviceV1.timeoutRunnable);
                        serviceV1.timeoutHandler.postDelayed(serviceV1.timeoutRunnable, serviceV1.timeoutDelay);
                    }
                    return;
                }
                break;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        byte mode = this.mode;
        VolumePanelHorizontal serviceV1 = this.panel;

        switch (mode) {
            case 0:
                if (serviceV1.revealAnimationEnabled) {
                    int color = serviceV1.getRevealColor();
                    long duration = serviceV1.revealDuration;
                    // Mode 0 passes 3 as the fourth argument and other modes pass 2; colour,
                    // duration and the false flag are the same in both.
                    ProfileUtils.playRevealAnimation(this.view, color, duration, 3, false);
                    break;
                }
                break;
            default:
                if (serviceV1.revealAnimationEnabled) {
                    int color = serviceV1.getRevealColor();
                    long duration = serviceV1.revealDuration;
                    ProfileUtils.playRevealAnimation(this.view, color, duration, 2, false);
                    return;
                }
                return;
        }
    }
}
