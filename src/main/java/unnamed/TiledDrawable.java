/*
 * Draws a wrapped drawable, optionally once over the full bounds, then as a horizontal row of
 * copies separated by a gap, each copy drawn by moving the content's bounds and drawing it again.
 * The tile count follows the width, spacing, an optional minimum tile width and a cap. Alpha,
 * color filter, state and visibility pass through to the content.
 */
package unnamed;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.round;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class TiledDrawable
        extends Drawable
        implements Drawable.Callback {

    public final boolean alignLast;

    public final Drawable content;

    public final float spacing; /* positive */

    public final float minTileWidth;

    public final int maxCount; /* positive */

    public final boolean drawContent;

    public final boolean tiled;

    public TiledDrawable(
            Drawable content,
            float spacing,
            float minTileWidth,
            boolean alignLast,
            int maxCount,
            boolean drawContent,
            boolean tiled
    ) {
        this.content = content;
        // Registering as callback lets the content's invalidate and schedule requests reach this
        // drawable, which forwards them to its own callback.
        content.setCallback(this);
        // Spacing is kept at least 1, minimum tile width at least 0 and the cap at least 1, so no
        // divisor in draw can reach zero.
        this.spacing = max(1f, spacing);
        this.minTileWidth = max(0f, minTileWidth);
        this.alignLast = alignLast;
        this.maxCount = max(1, maxCount);
        this.drawContent = drawContent;
        this.tiled = tiled;
    }

    @Override
    public final void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        if (!((bounds.width() > 0) && (bounds.height() > 0))) return;

        if (drawContent) {
            content.setBounds(bounds);
            content.draw(canvas);
        }

        if (!tiled) return;

        final float width = bounds.width();

        final float spacing = this.spacing;
        final int maxCount = this.maxCount;

        // Number of tiles, capped at maxCount
        int count;
        // With a minimum width, one tile of that width is reserved and each further tile needs
        // spacing plus one: width 100, minimum 20, spacing 4 gives 80 / 5 + 1 = 17 before the cap.
        // Without it, width 100 and spacing 4 give 104 / 5 = 20.
        if (minTileWidth > 0f) {
            count = Math.min(maxCount, max(0, (int) ((width - min(width, max(1f, minTileWidth))) / (spacing + 1f))) + 1);
        } else {
            count = Math.min(maxCount, max(1, (int) ((width + spacing) / (spacing + 1f))));
        }

        boolean isTiled = (minTileWidth > 0f) && (count > 1);

        float tileWidth;

        // Tiled mode keeps one tile at the minimum width and shares the rest: width 100, minimum
        // 20, spacing 4, three tiles gives (100 - 20 - 8) / 2 = 36 each. Otherwise five tiles get
        // (100 - 16) / 5 = 16.8 each.
        if (isTiled) {
            tileWidth = min(bounds.width(), max(1f, minTileWidth));
        } else {
            tileWidth = (width - spacing * (count - 1)) / count;
        }

        float alignSpacing;

        if (isTiled) {
            alignSpacing = (bounds.width() - tileWidth - spacing * (count - 1)) / (count - 1);
        } else {
            alignSpacing = tileWidth;
        }

        if ((tileWidth <= 0) || (alignSpacing <= 0)) return;

        for (int i = 0; i < count; i++) {

            float left;
            float w;

            // With alignLast the narrow tile sits flush right: 0-36, 40-76, 80-100 in the example
            // above; without it the first tile is the narrow one: 0-20, 24-60, 64-100.
            if (isTiled && alignLast && (i == (count - 1))) {
                w = tileWidth;
                left = bounds.right - w;
            } else {
                if (isTiled && alignLast) {
                    w = alignSpacing;
                    left = bounds.left + (w + spacing) * i;
                } else {
                    w = alignSpacing;
                    if (isTiled && (i > 0)) {
                        left = bounds.left + tileWidth + spacing + (w + spacing) * (i - 1);
                    } else {
                        left = bounds.left + (w + spacing) * i;
                        if (i == 0) {
                            w = tileWidth;
                        }
                    }
                }
            }

            // Both edges are rounded from float positions; a tile that rounds to zero width is
            // skipped.
            final int l = round(left), r = round(left + w);
            if (r > l) {
                content.setBounds(l, bounds.top, r, bounds.bottom);
                content.draw(canvas);
            }
        }

        // Restores the full bounds after the loop moved them per tile, so the content matches this
        // drawable between draws.
        content.setBounds(bounds);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int alpha) {
        content.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        content.setColorFilter(cf);
    }

    @Override
    public final boolean isStateful() {
        return content.isStateful();
    }

    @Override
    public final boolean onStateChange(int[] state) {
        final boolean old = content.setState(state);
        return old;
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        content.setBounds(bounds);
    }

    @Override
    public final void invalidateDrawable(final Drawable who) {
        invalidateSelf();
    }

    @Override
    public final void scheduleDrawable(Drawable who, final Runnable what, final long when) {
        scheduleSelf(what, when);
    }

    @Override
    public final void unscheduleDrawable(final Drawable who, final Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    public final boolean setVisible(boolean visible, boolean restart) {
        content.setVisible(visible, restart);
        return super.setVisible(visible, restart);
    }
}
