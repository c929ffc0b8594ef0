/*
 * Works out the image's placement afresh on every draw from the current bounds. That placement
 * goes into the bitmap shader's local matrix, so the rounded rectangle is filled directly from the
 * shader with no separate clip. An optional tint layer is drawn with a second paint. setAlpha and
 * setColorFilter store their values and invalidate, and the new values are applied on the next
 * draw.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * The panel surface drawn from an image: the bitmap covers the bounds (centre crop), scaled by
 * scale and moved by offsetX/offsetY (-100..100 percent of the spare room), inside rounded corners
 * of cornerRadius. With tint colours, a linear gradient at angle is laid over it at tintStrength
 * percent.
 */
public final class ImageSurfaceDrawable extends Drawable {
    public final Bitmap bitmap;
    public float cornerRadius;
    public final float scale;
    public final int offsetX;
    public final int offsetY;
    public final int[] tintColors;
    public final int angle;
    public final int tintStrength;
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private final float[] points = new float[4];
    private int alpha = 255;

    public ImageSurfaceDrawable(Bitmap bitmap, float cornerRadius, float scale, int offsetX, int offsetY,
            int[] tintColors, int angle, int tintStrength) {
        this.bitmap = bitmap;
        // Negative radii become 0, and tintStrength is clamped to the range 0..100.
        this.cornerRadius = Math.max(0.0F, cornerRadius);
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.tintColors = tintColors;
        this.angle = angle;
        this.tintStrength = Math.max(0, Math.min(100, tintStrength));
        // The shader is built once with CLAMP tiling. Where the image does not reach the bounds,
        // its edge pixels are stretched.
        imagePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Nothing is drawn for empty bounds or a recycled bitmap.
        if (bounds.isEmpty() || bitmap.isRecycled()) {
            return;
        }
        rect.set(bounds);
        // The cover factor is the larger of the two axis ratios, so the image fills both axes. For
        // example, bounds of 400x200 and a 100x100 bitmap give max(4, 2) = 4, so the image becomes
        // 400x400.
        float cover = Math.max(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        // A factor of 0.01 is the floor for scale, so the image never collapses to nothing.
        float factor = cover * Math.max(0.01F, scale);
        float imageWidth = bitmap.getWidth() * factor;
        float imageHeight = bitmap.getHeight() * factor;
        // Centred, then shifted by the offset share of the room on each axis.
        float dx = bounds.left + (bounds.width() - imageWidth) / 2.0F
                + Math.abs(bounds.width() - imageWidth) / 2.0F * offsetX / 100.0F;
        // Continuing the example, the height overflows by 200. offsetY 0 gives dy = top - 100
        // (centred), offsetY 100 gives top (top edges aligned), and -100 gives top - 200 (bottom
        // edges aligned).
        float dy = bounds.top + (bounds.height() - imageHeight) / 2.0F
                + Math.abs(bounds.height() - imageHeight) / 2.0F * offsetY / 100.0F;
        matrix.setScale(factor, factor);
        matrix.postTranslate(dx, dy);
        imagePaint.getShader().setLocalMatrix(matrix);
        imagePaint.setAlpha(alpha);
        // The radius is capped at half the shorter side, so the corners cannot overlap.
        float radius = Math.min(cornerRadius, Math.min(rect.width(), rect.height()) / 2.0F);
        canvas.drawRoundRect(rect, radius, radius, imagePaint);
        if (tintColors != null && tintColors.length > 0 && tintStrength > 0) {
            // LinearGradient needs at least two colours, so a single tint colour is doubled into a
            // flat gradient.
            int[] stops = tintColors.length == 1 ? new int[]{tintColors[0], tintColors[0]} : tintColors;
            // The gradient start and end points for the angle are written into points as x0, y0,
            // x1, y1.
            VolumePanelUtils.setGradientEndpoints(rect, angle, points);
            tintPaint.setShader(new LinearGradient(points[0], points[1], points[2], points[3], stops, null,
                    Shader.TileMode.CLAMP));
            // The tint alpha combines both values. For example, alpha 255 at strength 40 gives
            // 102.
            tintPaint.setAlpha(Math.round(alpha * tintStrength / 100.0F));
            canvas.drawRoundRect(rect, radius, radius, tintPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the image paint takes the filter. The tint layer is drawn without it.
        imagePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
