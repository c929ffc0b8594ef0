package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Draws another drawable at a fixed opacity (0..1) on top of its own alpha, through a layer.
 */
public final class AlphaDrawableWrapper extends DrawableWrapper {
    public final float opacity;

    public AlphaDrawableWrapper(Drawable drawable, float opacity) {
        super(drawable);
        this.opacity = Math.max(0.0F, Math.min(1.0F, opacity));
    }

    @Override
    public void draw(Canvas canvas) {
        int saved = canvas.saveLayerAlpha(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom,
                Math.round(opacity * 255.0F));
        super.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
