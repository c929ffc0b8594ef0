/*
 * Paints a colour swatch on every draw. It clips the canvas to a rounded rectangle of dp(7)
 * radius, lays a checkerboard under the colour only when the colour is partly transparent, fills
 * the colour, and then strokes the border outside the clip. One Paint is shared by all of these
 * steps. Each step sets its colour through setPaintColour, so the alpha from setAlpha scales every
 * layer alike.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Background of the colour picker's hex field: the colour in a rounded box with a thin border.
 * A see-through colour is drawn over a grey checkerboard so its opacity shows.
 */
public final class HexBackgroundDrawable extends Drawable {
    public final ColorPickerDialog owner;
    public final int colour;
    public final int strokeColour;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public final Path clip = new Path();
    private int drawAlpha = 255;

    public HexBackgroundDrawable(ColorPickerDialog owner, int colour, int strokeColour) {
        this.owner = owner;
        this.colour = colour;
        this.strokeColour = strokeColour;
    }

    private void setPaintColour(int c) {
        paint.setColor(c);
        // The colour's own alpha is scaled by drawAlpha rather than replaced by it. For example, a
        // colour alpha of 128 with drawAlpha 128 gives 128 * 128 / 255 = 64.
        paint.setAlpha(Color.alpha(c) * drawAlpha / 255);
    }

    @Override
    public void draw(Canvas canvas) {
        float radius = owner.dp(7);
        rect.set(getBounds());
        clip.reset();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        if (Color.alpha(colour) < 255) {
            // The cell is at least 1 px, so the loops always advance even when dp(6) rounds to 0.
            int cell = Math.max(1, owner.dp(6));
            paint.setStyle(Paint.Style.FILL);
            for (int y = getBounds().top, row = 0; y < getBounds().bottom; y += cell, row++) {
                for (int x = getBounds().left, col = 0; x < getBounds().right; x += cell, col++) {
                    // The parity of row + col alternates the light grey and white cells. The
                    // Math.min calls trim the last row and column to the bounds.
                    setPaintColour((row + col) % 2 == 0 ? Color.rgb(204, 204, 204) : Color.WHITE);
                    canvas.drawRect(x, y, Math.min(x + cell, getBounds().right), Math.min(y + cell, getBounds().bottom), paint);
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        setPaintColour(colour);
        canvas.drawRect(rect, paint);
        // The clip is restored before the border, so the stroke is not cut by the rounded path.
        canvas.restore();
        float stroke = Math.max(1, owner.dp(1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        setPaintColour(strokeColour);
        // A stroke is centred on its path. Insetting by half its width keeps the whole line inside
        // the bounds; for example, a 3 px stroke gives a 1.5 px inset.
        rect.inset(stroke / 2f, stroke / 2f);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // The alpha is only stored here. It takes effect when setPaintColour runs during the next
        // draw.
        drawAlpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter sits on the single shared paint, so it applies to the checkerboard, the fill
        // and the border.
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the corners outside the rounded rectangle are left
        // unpainted, and the colour itself may be see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
