/*
 * Holds one animation's target, expanded flag, delay and panel config as final fields. The only
 * mutable field is animator, which other code assigns.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class AnimationState {
    public final AnimationTarget anchor;
    public final boolean expanded;
    public final int delay;
    public final PanelConfig config;
    public ValueAnimator animator;

    public AnimationState(AnimationTarget glowIndicator, boolean preview, int delay, PanelConfig previewColor) {
        this.anchor = glowIndicator;
        this.expanded = preview;
        this.delay = delay;
        this.config = previewColor;
    }
}
