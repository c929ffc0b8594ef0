/*
 * Animator listener that reports lifecycle events back to a VolumePanelHorizontal, tagged with an
 * index and a type byte. Type 0 reacts to end and cancel by clearing the panel's runningAnimator
 * and, for the matching index, calling onAnimationFinished. Type 1 reacts to start by recording
 * the animator as startedAnimator when its index equals startingIndex. Every other event and type
 * combination falls through to the adapter's default.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class AnimationStateListener extends AnimatorListenerAdapter {
    public final byte listenerType;
    public final int index;
    public final VolumePanelHorizontal panel;

    public AnimationStateListener(VolumePanelHorizontal volumePanel, int streamType, byte listenerType) {
        this.listenerType = listenerType;
        this.index = streamType;
        this.panel = volumePanel;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        switch (this.listenerType) {
            case 0: {
                VolumePanelHorizontal volumePanel = this.panel;
                // The identity check means an end or cancel from an animator that has since been
                // replaced leaves the newer runningAnimator in place and finishes nothing.
                if (volumePanel.runningAnimator == animation) {
                    volumePanel.runningAnimator = null;
                    // Only the listener whose index equals runningIndex triggers
                    // onAnimationFinished, even after it has cleared runningAnimator.
                    if (this.index == volumePanel.runningIndex) {
                        volumePanel.onAnimationFinished();
                    }
                }
                return;
            }
            default: {
                super.onAnimationCancel(animation);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (this.listenerType) {
            case 0: {
                VolumePanelHorizontal volumePanel = this.panel;
                if (volumePanel.runningAnimator == animation) {
                    volumePanel.runningAnimator = null;
                    if (this.index == volumePanel.runningIndex) {
                        volumePanel.onAnimationFinished();
                    }
                }
                return;
            }
            default: {
                super.onAnimationEnd(animation);
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (this.listenerType) {
            case 1: {
                VolumePanelHorizontal volumePanel = this.panel;
                // The animator is recorded only for the listener whose index matches
                // startingIndex; other start events are ignored.
                int activeSliderIndex = volumePanel.startingIndex;
                if (this.index == activeSliderIndex) {
                    volumePanel.startedAnimator = animation;
                }
                return;
            }
            default: {
                super.onAnimationStart(animation);
            }
        }
    }
}
