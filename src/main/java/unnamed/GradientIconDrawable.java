/*
 * Each draw saves a layer the size of the bounds, lets the wrapped icon draw into it, then fills
 * the bounds with a gradient set at angle through a SRC_IN paint, and restores the layer onto the
 * canvas. With empty bounds or no colours the icon draws as it is.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Draws an icon filled with a linear gradient instead of a flat tint: the icon's shape is drawn
 * into a layer and the gradient is painted over it, kept only where the icon is opaque.
 */
public final class GradientIconDrawable extends DrawableWrapper {
    public final Drawable wrapped;
    public final int[] colors;
    public final int angle;
    private final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF gradientBounds = new RectF();
    private final float[] points = new float[4];

    public GradientIconDrawable(Drawable wrapped, int[] colors, int angle) {
        super(wrapped);
        this.wrapped = wrapped;
        this.colors = colors;
        this.angle = angle;
        // SRC_IN keeps the gradient only where the layer already has pixels, taking their alpha,
        // so the icon's shape and edges survive.
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty() || colors == null || colors.length == 0) {
            super.draw(canvas);
            return;
        }
        // The layer lets SRC_IN mix with the icon alone; on the bare canvas the gradient would
        // also cover whatever was drawn beneath.
        int saved = canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, null);
        super.draw(canvas);
        gradientBounds.set(bounds);
        // LinearGradient needs at least two colours, so one colour becomes a flat two-stop
        // gradient.
        int[] stops = colors.length == 1 ? new int[]{colors[0], colors[0]} : colors;
        // points receives the gradient's start and end, read below as x0, y0, x1, y1.
        VolumePanelUtils.setGradientEndpoints(gradientBounds, angle, points);
        // Null positions spread the stops evenly; CLAMP holds the end colours beyond the points.
        gradientPaint.setShader(new LinearGradient(points[0], points[1], points[2], points[3], stops, null,
                Shader.TileMode.CLAMP));
        canvas.drawRect(gradientBounds, gradientPaint);
        canvas.restoreToCount(saved);
    }
}
