/*
 * Paints a rounded rectangle in one solid color or as a linear gradient, optionally with a stroke.
 * Setters store colors, radii, stroke and alpha in fields and call invalidateSelf. draw reads
 * these fields each time, sets up the paint through updateShader and paints through drawRoundRect,
 * which uses one radius or a per-corner path. hasStroke switches between fill mode, with an
 * optional stroke drawn over the fill, and stroke-only mode, where the outline is inset by half
 * the stroke width.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.Arrays;

public final class RoundedGradientDrawable extends GradientDrawable {
    public final int orientation;
    public int[] colors;
    public final Paint fillPaint;
    public final RectF bounds;
    public final Path path;
    /**
     * Eight-value scratch buffer, an x and y radius per corner, refilled by drawRoundRect on each
     * draw.
     */
    public final float[] radii;
    /**
     * Holds the gradient endpoints x0, y0, x1, y1 as filled by setGradientEndpoints.
     */
    public final float[] gradientPoints;
    public int alpha = 255;
    public ColorFilter colorFilter;
    /**
     * Zero or less means unset, so the size getters fall back to the superclass value.
     */
    public int intrinsicWidth = -1;
    public int intrinsicHeight = -1;
    public int strokeColor;
    public int strokeWidth;
    public float cornerRadius;
    public float[] cornerRadii;
    public boolean hasStroke;

    public RoundedGradientDrawable(int[] array, int angle) {
        float[] cornerValues = new float[8];
        this.radii = cornerValues;
        this.gradientPoints = new float[4];

        this.cornerRadius = 0.0f;
        this.strokeWidth = 0;
        this.strokeColor = 0;
        this.hasStroke = false;
        this.fillPaint = new Paint(1);
        this.bounds = new RectF();
        this.path = new Path();
        this.colors = new int[]{0};
        setColors(array);
        // The angle is normalized by clampAngle and cannot change afterwards, because orientation
        // is final.
        this.orientation = VolumePanelUtils.clampAngle(angle);
    }

    public final int applyAlpha(int color) {
        // Scales the color's own alpha by the drawable alpha; alpha 128 on an opaque color gives
        // round(128/255*255) = 128.
        return Color.argb(Math.round(this.alpha / 255.0f * Color.alpha(color)), Color.red(color), Color.green(color), Color.blue(color));
    }

    public final void updateShader(RectF rect) {
        int[] colorArray = this.colors;
        Paint paint = this.fillPaint;
        // A null or one-element color array draws with no shader.
        if (colorArray == null || colorArray.length < 2) {
            paint.setShader(null);
            paint.setColor(applyAlpha(this.colors[0]));
            paint.setAlpha(255);
            return;
        }
        int color = colorArray[0];
        boolean two = false;
        // An array whose entries are all equal, such as {red, red}, is also drawn without a
        // gradient.
        for (int value : colorArray) {
            if (value != color) {
                two = true;
                break;
            }
        }
        if (!two) {
            paint.setShader(null);
            paint.setColor(applyAlpha(this.colors[0]));
            paint.setAlpha(255);
            return;
        }
        int angle = orientation;
        float[] points = this.gradientPoints;
        VolumePanelUtils.setGradientEndpoints(rect, angle, points);
        // Null positions spread the colors evenly between the endpoints, and CLAMP extends the end
        // colors past them.
        paint.setShader(new LinearGradient(points[0], points[1], points[2], points[3], this.colors, null, Shader.TileMode.CLAMP));
        paint.setAlpha(alpha);
    }

    public final void drawRoundRect(Canvas canvas, RectF rect, float offset) {
        Paint paint = this.fillPaint;
        float[] sourceRadii = this.cornerRadii;
        // Without per-corner radii, one radius shifted by offset and floored at 0 is used for
        // every corner.
        if (sourceRadii == null) {
            float r = Math.max(0.0f, this.cornerRadius + offset);
            canvas.drawRoundRect(rect, r, r, paint);
            return;
        }

        // Entries missing from a short cornerRadii array count as 0, and extra entries are
        // ignored; offset -2 turns a radius of 8 into 6 and a radius of 1 into 0.
        for (int index = 0; index < this.radii.length; index++) {
            this.radii[index] = Math.max(0.0f, (index < sourceRadii.length ? sourceRadii[index] : 0.0f) + offset);
        }
        this.path.reset();
        this.path.addRoundRect(rect, this.radii, Path.Direction.CW);
        canvas.drawPath(this.path, paint);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        RectF area = this.bounds;
        area.set(bounds);
        Paint fillPaint = this.fillPaint;
        // The color filter is set again on every draw, so a change made through setColorFilter
        // shows on the next draw.
        fillPaint.setColorFilter(this.colorFilter);
        if (!this.hasStroke) {
            fillPaint.setStyle(Paint.Style.FILL);
            updateShader(area);
            drawRoundRect(canvas, area, 0.0f);
            // In fill mode a positive stroke width adds a solid outline over the fill, drawn on
            // the same rectangle.
            if (this.strokeWidth > 0) {
                fillPaint.setShader(null);
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setStrokeWidth(this.strokeWidth);
                fillPaint.setColor(applyAlpha(this.strokeColor));
                fillPaint.setAlpha(255);
                drawRoundRect(canvas, area, 0.0f);
            }
            fillPaint.setShader(null);
            return;
        }
        // Stroke-only mode draws nothing without a stroke width
        if (this.strokeWidth <= 0) {
            return;
        }
        // Insetting by half the stroke keeps the outline inside the bounds, and the radii shrink
        // by the same amount; width 4 insets by 2 and turns radius 10 into 8.
        float halfStroke = this.strokeWidth / 2.0f;
        area.inset(halfStroke, halfStroke);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(this.strokeWidth);
        updateShader(area);
        drawRoundRect(canvas, area, -halfStroke);
        fillPaint.setShader(null);
    }

    @Override
    public final int getAlpha() {
        return this.alpha;
    }

    @Override
    public final int getIntrinsicHeight() {
        int height = this.intrinsicHeight;
        return height > 0 ? height : super.getIntrinsicHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        int width = this.intrinsicWidth;
        return width > 0 ? width : super.getIntrinsicWidth();
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, reported regardless of colors or alpha.
        return -3;
    }

    @Override
    public final Drawable mutate() {
        super.mutate();
        return this;
    }

    @Override
    public final void setAlpha(int value) {
        // Clamped to 0..255, so 300 is stored as 255 and -5 as 0.
        this.alpha = Math.max(0, Math.min(255, value));
        invalidateSelf();
    }

    @Override
    public final void setColor(int color) {
        this.colors = new int[]{color};
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public final void setColors(int[] newColors) {
        if (newColors == null || newColors.length == 0) {
            this.colors = new int[]{0};
        } else {
            // The caller's array is copied, so later changes to it don't affect drawing; null or
            // empty falls back to the single color 0.
            this.colors = Arrays.copyOf(newColors, newColors.length);
        }
        invalidateSelf();
    }

    @Override
    public final void setCornerRadii(float[] radii) {
        if (radii == null) {
            this.cornerRadii = null;
        } else {
            this.cornerRadii = Arrays.copyOf(radii, radii.length);
        }
        invalidateSelf();
    }

    @Override
    public final void setCornerRadius(float radius) {
        // A uniform radius clears the per-corner radii, because drawRoundRect uses cornerRadii
        // whenever it is set.
        this.cornerRadius = Math.max(0.0f, radius);
        this.cornerRadii = null;
        invalidateSelf();
    }

    @Override
    public final void setSize(int width, int height) {
        super.setSize(width, height);
        // Only positive sizes override what the intrinsic size getters report.
        this.intrinsicWidth = width;
        this.intrinsicHeight = height;
    }

    @Override
    public final void setStroke(int width, int color) {
        // Negative widths become 0, which draws no stroke.
        this.strokeWidth = Math.max(0, width);
        this.strokeColor = color;
        invalidateSelf();
    }

    @Override
    public final void setStroke(int width, int color, float dashWidth, float dashGap) {
        // Dash width and gap are ignored, and the stroke is drawn as a plain line.
        setStroke(width, color);
    }
}
