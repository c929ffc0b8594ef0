/*
 * Finishes an animation that shows a volume panel view, and can start a reveal effect when the
 * animation begins. onAnimationEnd acts only if the panel still wants the visibility captured in
 * visibilityTag, is not dismissing and has animations active. It then detaches itself, clears the
 * panel's animator, forces the view fully visible and restarts the auto-hide timer. Both modes end
 * the same way and differ only in the direction flag passed to the reveal.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;

import galrotix.volumepanel.services.VolumePanel;

public final class VolumePanelAnimatorListener2 extends AnimatorListenerAdapter {

    public final byte mode;
    public final View view;
    public final int visibilityTag;
    public final VolumePanel panel;

    public VolumePanelAnimatorListener2(VolumePanel volumePanel, View view, int visibilityTag, byte mode) {
        super();
        this.mode = mode;
        this.view = view;
        this.visibilityTag = visibilityTag;
        this.panel = volumePanel;
    }

    
    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (mode) {
            case 0:
                VolumePanel volumePanel = this.panel;
                int tag = this.visibilityTag;
                View view = this.view;
                // A mismatch means targetVisibility changed after this listener was created, so
                // this end event belongs to an outdated request and is ignored.
                if (tag != volumePanel.targetVisibility || volumePanel.isDismissing || !VolumePanel.isAnimationActive) {
                    break;
                } else {
                    ViewPropertyAnimator animate = view.animate();
                    // The view's ViewPropertyAnimator keeps its listener across animate() calls,
                    // so the listener is cleared to stop this handler from firing for later
                    // animations.
                    animate.setListener(null);
                    volumePanel.currentAnimator = null;
                    volumePanel.finishAnimation();
                    view.setVisibility(View.VISIBLE);
                    view.setAlpha(1.0f);
                    Handler handler = volumePanel.hideHandler;
                    if (handler != null) {
                        handler.removeCallbacks(volumePanel.hideRunnable);
                        // Removing the callback first leaves only one pending hide, and that hide
                        // is counted from the end of this animation.
                        volumePanel.hideHandler.postDelayed(volumePanel.hideRunnable, volumePanel.hideDelay);
                        break;
                    } else {
                        break;
                    }
                }
            default:
                volumePanel = this.panel;
                tag = this.visibilityTag;
                view = this.view;
                if (tag != volumePanel.targetVisibility || volumePanel.isDismissing || !VolumePanel.isAnimationActive) {
                    break;
                } else {
                    ViewPropertyAnimator animate = view.animate();
                    animate.setListener(null);
                    volumePanel.currentAnimator = null;
                    volumePanel.finishAnimation();
                    view.setVisibility(View.VISIBLE);
                    view.setAlpha(1.0f);
                    Handler handler = volumePanel.hideHandler;
                    if (handler != null) {
                        handler.removeCallbacks(volumePanel.hideRunnable);
                        volumePanel.hideHandler.postDelayed(volumePanel.hideRunnable, volumePanel.hideDelay);
                        break;
                    } else {
                        break;
                    }
                }
        }
    }

    
    @Override
    public final void onAnimationStart(Animator animator) {
        switch (mode) {
            case 0:
                VolumePanel volumePanel = this.panel;
                // With animateReveal off, mode 0 falls through to the default branch, whose same
                // check also fails, so no reveal plays. Mode 0 passes 1 as the direction flag and
                // every other mode passes 0.
                if (volumePanel.animateReveal) {
                    int offset = volumePanel.getRevealOffset();
                    long duration = volumePanel.revealDuration;
                    ProfileUtils.playRevealAnimation(this.view, offset, duration, 1, false);
                    break;
                }
            default:
                volumePanel = this.panel;
                if (volumePanel.animateReveal) {
                    int offset = volumePanel.getRevealOffset();
                    long duration = volumePanel.revealDuration;
                    ProfileUtils.playRevealAnimation(this.view, offset, duration, 0, false);
                    break;
                } else {
                    break;
                }
        }
    }
}
