/*
 * Wraps another drawable: it draws that drawable, then a glow from GlowPainter over its bounds,
 * optionally cut to the current level. Bounds, level, state, alpha, color filter and visibility
 * are forwarded to the wrapped drawable. Because the constructor makes this object the wrapped
 * drawable's callback, its invalidations and schedules reach this drawable's host. The static
 * factories read a glow strength from SharedPreferences and wrap only when it is nonzero and a
 * drawable is given; drawGlow offers a path-shaped variant.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class SoftGlowDrawable extends Drawable implements Drawable.Callback {
    /**
     * Both factories pass the preference strength here; draw and drawGlow send 0 instead while
     * active is false.
     */
    public final int color;
    public final int glowColor;
    public final GlowPainter glowPainter = new GlowPainter();
    public final RectF glowBounds = new RectF();
    /**
     * When set, draw trims the glow's right edge in proportion to the level.
     */
    public final boolean levelBased;
    public final boolean outward;
    public final float radius;
    public float spread;
    public boolean active = true;
    public final Drawable wrapped;

    public SoftGlowDrawable(Drawable drawable, float spread, int color, float radius, int glowColor, boolean levelBased, boolean outward) {
        this.wrapped = drawable;
        this.spread = spread;
        this.color = color;
        this.radius = radius;
        this.glowColor = glowColor;
        this.levelBased = levelBased;
        this.outward = outward;
        // Routes the wrapped drawable's invalidate and schedule calls through the Callback methods
        // below.
        drawable.setCallback(this);
        // Copies the wrapped level; Drawable.setLevel calls onLevelChange only if the value
        // differs from the current one.
        setLevel(drawable.getLevel());
    }

    /**
     * A SoftGlowDrawable glows along the given path, with no spread; any other drawable is just
     * drawn.
     */
    public static void drawGlow(Drawable drawable, Canvas canvas, Path path) {
        if (drawable instanceof SoftGlowDrawable) {
            SoftGlowDrawable softGlowDrawable = (SoftGlowDrawable) drawable;
            softGlowDrawable.wrapped.draw(canvas);
            softGlowDrawable.glowPainter.drawPathGlow(canvas, path, softGlowDrawable.active ? softGlowDrawable.color : 0, softGlowDrawable.radius, softGlowDrawable.getBlendedColor(), softGlowDrawable.outward);
            return;
        }
        drawable.draw(canvas);
    }

    public static int getGlowStrength(SharedPreferences sharedPreferences, String key) {
        // Slider fill and track keys fall back to the "softGlowSliders" value when unset, e.g. 40
        // there gives 40 for an unset fill key; every other key defaults to 0.
        return PrefUtils.getClampedInt(sharedPreferences, key, ("softGlowSliderFill".equals(key) || "softGlowSliderTrack".equals(key)) ? sharedPreferences.getInt("softGlowSliders", 0) : 0, 100, 0);
    }

    public static Drawable wrapSliderDrawable(Context context, SharedPreferences sharedPreferences, String key, Drawable drawable, float spread, int glowColor, boolean levelBased) {
        int glowStrength = getGlowStrength(sharedPreferences, key);
        // Returns the input unchanged for strength 0 or a null drawable; the radius is 12 dp, so
        // density 2.0 gives 24 px.
        return glowStrength != 0 && drawable != null ? new SoftGlowDrawable(drawable, spread, glowStrength, context.getResources().getDisplayMetrics().density * 12.0f, glowColor, levelBased, "softGlowSliders".equals(key) || "softGlowSliderFill".equals(key) || "softGlowSliderTrack".equals(key) || "softGlowSurfaces".equals(key)) : drawable;
    }

    public static Drawable wrapSurfaceDrawable(Context context, SharedPreferences sharedPreferences, Drawable drawable, float spread, int glowColor) {
        int glowStrength = getGlowStrength(sharedPreferences, "softGlowSurfaces");
        // Same as the slider wrapper but with an 18 dp radius, no level trimming and the outward
        // flag always true.
        return glowStrength != 0 && drawable != null ? new SoftGlowDrawable(drawable, spread, glowStrength, context.getResources().getDisplayMetrics().density * 18.0f, glowColor, false, true) : drawable;
    }

    public final int getBlendedColor() {
        // Scales the glow alpha by the wrapped alpha: 200 and 128 give 200 * 128 / 255 = 100.
        int alpha = (Color.alpha(this.glowColor) * this.wrapped.getAlpha()) / 255;
        // The mask keeps the RGB of glowColor and the shift puts the new alpha in the top byte.
        return (this.glowColor & 16777215) | (alpha << 24);
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        // The wrapped content is drawn first so the glow lies over it.
        this.wrapped.draw(canvas);
        Rect bounds = getBounds();
        RectF rectF = this.glowBounds;
        rectF.set(bounds);
        if (this.levelBased) {
            // Levels run 0 to 10000, so bounds 0..200 at level 5000 give right = 0.5 * 200 + 0 =
            // 100.
            rectF.right = (getLevel() / 10000.0f) * rectF.width() + rectF.left;
        }
        if (this.outward) {
            this.glowPainter.drawRectGlow(canvas, rectF, this.spread, this.active ? this.color : 0, this.radius, getBlendedColor(), true);
        } else {
            this.glowPainter.drawRectGlow(canvas, rectF, this.spread, this.active ? this.color : 0, this.radius, getBlendedColor(), false);
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final int getAlpha() {
        return this.wrapped.getAlpha();
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        return this.wrapped.getIntrinsicHeight();
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        return this.wrapped.getIntrinsicWidth();
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, since the glow is partly transparent whatever the wrapped
        // opacity.
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public final boolean getPadding(Rect rect) {
        return this.wrapped.getPadding(rect);
    }

    @Override // android.graphics.drawable.Drawable.Callback
    public final void invalidateDrawable(Drawable drawable) {
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final boolean isStateful() {
        return this.wrapped.isStateful();
    }

    @Override // android.graphics.drawable.Drawable
    public final void onBoundsChange(Rect rect) {
        // Keeps the wrapped drawable the same size as this one, which draw relies on.
        this.wrapped.setBounds(rect);
    }

    @Override // android.graphics.drawable.Drawable
    public final boolean onLevelChange(int level) {
        this.wrapped.setLevel(level);
        invalidateSelf();
        // Returning true tells the caller the level change needs a redraw.
        return true;
    }

    @Override // android.graphics.drawable.Drawable
    public final boolean onStateChange(int[] state) {
        return this.wrapped.setState(state);
    }

    @Override // android.graphics.drawable.Drawable.Callback
    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
        scheduleSelf(runnable, when);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
        this.wrapped.setAlpha(alpha);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        // The glow paint gets the same filter so the glow is tinted along with the content.
        this.wrapped.setColorFilter(colorFilter);
        ((Paint) this.glowPainter.paint).setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final boolean setVisible(boolean visible, boolean restart) {
        // The wrapped call runs first so both always update; the result is true if either changed.
        boolean wrappedChanged = this.wrapped.setVisible(visible, restart);
        return super.setVisible(visible, restart) || wrappedChanged;
    }

    @Override // android.graphics.drawable.Drawable.Callback
    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        unscheduleSelf(runnable);
    }
}
