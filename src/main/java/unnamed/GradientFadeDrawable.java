/*
 * Draws a wrapped drawable's shape filled with a linear colour gradient at a given angle. The
 * wrapped drawable is tinted solid with SRC_IN and drawn into an offscreen layer. A rectangle
 * painted with the gradient is then composited over it with SRC_IN, so the gradient shows only
 * where the shape has pixels. onBoundsChange builds the shader, and draw draws nothing until
 * bounds are non-empty.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class GradientFadeDrawable extends Drawable {
    public final Drawable drawable;
    /**
     * Flag 1 is anti-aliasing; this paint carries the gradient shader, the alpha and any colour
     * filter.
     */
    public final Paint fillPaint = new Paint(1);
    public final Paint maskPaint = new Paint(1);
    public final RectF bounds = new RectF();
    public final int[] colors;
    public final float[] gradientPoints = new float[4];
    public final int angle;
    public int alpha = 255;

    public GradientFadeDrawable(Drawable drawable, int[] colors, int angle) {
        this.drawable = drawable;
        // Copied, so later edits to the caller's array leave the gradient unchanged.
        this.colors = colors.clone();
        this.angle = VolumePanelUtils.clampAngle(angle);
        // Colour -1 is opaque white, so SRC_IN replaces the drawable's colours while its alpha
        // keeps the shape as a mask.
        drawable.setColorFilter(-1, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public final void draw(Canvas canvas) {
        RectF rectF;
        if (!(rectF = bounds).isEmpty() && colors.length != 0) {
            // The layer isolates the shape, so the SRC_IN rectangle keeps only the pixels just
            // drawn and not what was already on the canvas.
            int saved = canvas.saveLayer(rectF, maskPaint);
            drawable.draw(canvas);
            int alpha = this.alpha;
            Paint paint = fillPaint;
            paint.setAlpha(alpha);
            PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            paint.setXfermode(xfermode);
            canvas.drawRect(rectF, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(saved);
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, because the shape edges and the alpha leave see-through
        // pixels.
        return -3;
    }

    @Override
    public final boolean isStateful() {
        return drawable.isStateful();
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
        RectF rectF = this.bounds;
        rectF.set(bounds);
        if (!rectF.isEmpty()) {
            int[] colors = this.colors;
            if (colors.length > 0) {
                int angle = this.angle;
                float[] gradientPoints = this.gradientPoints;
                VolumePanelUtils.setGradientEndpoints(rectF, angle, gradientPoints);
                // Null positions spread the colours evenly along the line, and CLAMP extends the
                // end colours beyond it.
                LinearGradient shader = new LinearGradient(gradientPoints[0], gradientPoints[1], 
                        gradientPoints[2], gradientPoints[3], colors, null, Shader.TileMode.CLAMP);
                fillPaint.setShader(shader);
            }
        }
    }

    @Override
    public final boolean onStateChange(int[] state) {
        return drawable.setState(state);
    }

    @Override
    public final void setAlpha(int value) {
        // Clamped to 0..255, so 300 stores 255 and -5 stores 0.
        alpha = Math.max(0, Math.min(255, value));
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
