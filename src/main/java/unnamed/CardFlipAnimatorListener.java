/*
 * Drives a view through an opening or closing card animation. On each animator frame it eases the
 * raw fraction with smootherStep and derives translation, scale, rotation and alpha from values
 * captured at construction. Rotation shrinks quadratically to zero as the card opens and grows as
 * it closes. The translation rotates a pivot vector by that angle and blends it with a residual
 * offset.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class CardFlipAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final boolean opening;
    public final float rotationAmount;
    public final View view;
    public final float startX;
    public final float pivotX;
    public final float pivotY;
    public final float[] translationOffsets;
    public final float startY;
    public final float startScaleX;
    public final float startScaleY;
    public final float baseRotation;
    public final float startAlpha;

    public CardFlipAnimatorListener (boolean opening, float rotationAmount, View view, float startX, float pivotX, float pivotY, float[] translationOffsets, float startY, float startScaleX, float startScaleY, float baseRotation, float startAlpha) {
        this.opening = opening;
        this.rotationAmount = rotationAmount;
        this.view = view;
        this.startX = startX;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.translationOffsets = translationOffsets;
        this.startY = startY;
        this.startScaleX = startScaleX;
        this.startScaleY = startScaleY;
        this.baseRotation = baseRotation;
        this.startAlpha = startAlpha;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float anInt = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        float progress = ProfileUtils.smootherStep(anInt);
        // spread runs 0 to 1 while opening and 1 to 0 while closing; remaining is its complement.
        float spread = this.opening ? progress : 1.0f - progress;
        float remaining = this.opening ? 1.0f - progress : progress;
        // Quadratic in remaining: with rotationAmount 20 and remaining 0.5 the extra rotation is 5
        // degrees, and it is 0 once remaining reaches 0.
        float rotation = this.rotationAmount * remaining * remaining;
        double radians = Math.toRadians((double) rotation);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);

        // The pivot vector is rotated by the current angle and scaled by spread, while entries 2
        // and 3 of translationOffsets fade out with remaining.
        float tx = ((startX + ((pivotX * cos) - (pivotY * sin)) * spread) + (translationOffsets[2] * remaining));
        float ty = ((startY + ((pivotY * cos) + (pivotX * sin)) * spread) + (translationOffsets[3] * remaining));
        View view = this.view;
        view.setTranslationX(tx);
        view.setTranslationY(ty);

        // Scale eases from its start value to 1 when opening or to 0.035 when closing; starting at
        // 0.5 and closing, progress 0.5 gives 0.2675.
        float sx = startScaleX + ((opening ? 1.0f : 0.035f) - startScaleX) * progress;
        float sy = startScaleY + ((opening ? 1.0f : 0.035f) - startScaleY) * progress;
        view.setScaleX(sx);
        view.setScaleY(sy);
        view.setRotation(baseRotation + rotation);
        // Uses the raw fraction, not progress. Opening fades in with a smoothstep over the first
        // 32%, so 0.16 gives alpha 0.5. Closing holds startAlpha until 0.65, then fades it to 0 by
        // 1.0 along the same curve.
        view.setAlpha(opening ? (Math.max(0.0f, Math.min(1.0f, Math.min(1.0f, anInt / 0.32f))) * Math.max(0.0f, Math.min(1.0f, Math.min(1.0f, anInt / 0.32f))) * (3.0f - (Math.max(0.0f, Math.min(1.0f, Math.min(1.0f, anInt / 0.32f))) * 2.0f))) : startAlpha * (1.0f - (Math.max(0.0f, Math.min(1.0f, Math.max(0.0f, (anInt - 0.65f) / 0.35f))) * Math.max(0.0f, Math.min(1.0f, Math.max(0.0f, (anInt - 0.65f) / 0.35f))) * (3.0f - (Math.max(0.0f, Math.min(1.0f, Math.max(0.0f, (anInt - 0.65f) / 0.35f))) * 2.0f)))));
    }
}
