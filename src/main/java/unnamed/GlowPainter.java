package unnamed;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Paints the soft glow of {@link SoftGlowDrawable}: a blurred copy of a shape, either outside its
 * edge (outward) or inside it (inward). The strength (0 to 100) scales the glow colour's alpha;
 * strength 0 paints nothing.
 */
public final class GlowPainter {
    /** The paint the glow is drawn with; a colour filter set on it tints the glow. */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path roundRect = new Path();
    private BlurMaskFilter maskFilter;
    private float maskRadius;
    private boolean maskOutward;

    public GlowPainter() {
        paint.setStyle(Paint.Style.FILL);
    }

    /** Glow around (or inside) rect with corners of cornerRadius. */
    public final void drawRectGlow(Canvas canvas, RectF rect, float cornerRadius, int strength, float radius, int color, boolean outward) {
        if (rect.width() <= 0.0f || rect.height() <= 0.0f) {
            return;
        }
        // Corners can be no rounder than half the shorter side.
        float corner = Math.max(0.0f, Math.min(cornerRadius, Math.min(rect.width(), rect.height()) / 2.0f));
        roundRect.reset();
        roundRect.addRoundRect(rect, corner, corner, Path.Direction.CW);
        drawPathGlow(canvas, roundRect, strength, radius, color, outward);
    }

    /** Glow along the outline of path, outside it when outward, else inside. */
    public final void drawPathGlow(Canvas canvas, Path path, int strength, float radius, int color, boolean outward) {
        if (strength <= 0 || radius <= 0.0f || path == null || path.isEmpty()) {
            return;
        }
        int alpha = Color.alpha(color) * Math.min(100, strength) / 100;
        if (alpha == 0) {
            return;
        }
        if (maskFilter == null || maskRadius != radius || maskOutward != outward) {
            maskFilter = new BlurMaskFilter(radius, outward ? BlurMaskFilter.Blur.OUTER : BlurMaskFilter.Blur.INNER);
            maskRadius = radius;
            maskOutward = outward;
        }
        paint.setMaskFilter(maskFilter);
        paint.setColor((color & 0x00FFFFFF) | (alpha << 24));
        canvas.drawPath(path, paint);
    }
}
