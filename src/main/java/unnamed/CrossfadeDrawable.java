package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A slider icon in two tints: the start icon where the slider fill covers it and the end icon on
 * the rest. The level (0..10000) is the covered share from the left. With cheap transitions only
 * one whole icon is drawn, whichever covers at least half. iconView and the two sliders are the
 * views the reveal level was measured against.
 */
public final class CrossfadeDrawable extends Drawable {
    public final BitmapDrawable startIcon;
    public final BitmapDrawable endIcon;
    public final boolean cheapTransition;
    public final ImageView iconView;
    public final ProgressCallback showSlider;
    public final ProgressCallback hideSlider;

    public CrossfadeDrawable(BitmapDrawable startIcon, BitmapDrawable endIcon, int level, boolean cheapTransition,
            ImageView iconView, ProgressCallback showSlider, ProgressCallback hideSlider) {
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.cheapTransition = cheapTransition;
        this.iconView = iconView;
        this.showSlider = showSlider;
        this.hideSlider = hideSlider;
        setLevel(level);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        startIcon.setBounds(bounds);
        endIcon.setBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int level = Math.max(0, Math.min(10000, getLevel()));
        if (cheapTransition) {
            (level >= 5000 ? startIcon : endIcon).draw(canvas);
            return;
        }
        int split = bounds.left + Math.round(bounds.width() * (level / 10000.0F));
        int saved = canvas.save();
        canvas.clipRect(bounds.left, bounds.top, split, bounds.bottom);
        startIcon.draw(canvas);
        canvas.restoreToCount(saved);
        saved = canvas.save();
        canvas.clipRect(split, bounds.top, bounds.right, bounds.bottom);
        endIcon.draw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    public int getIntrinsicWidth() {
        return startIcon.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return startIcon.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        startIcon.setAlpha(alpha);
        endIcon.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        startIcon.setColorFilter(colorFilter);
        endIcon.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
