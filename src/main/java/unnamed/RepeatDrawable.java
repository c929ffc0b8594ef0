/*
 * Draws a wrapped drawable as a row of rounded segments across its bounds. itemCount decides how
 * many segments fit, and draw sizes and places them. When useLevel is set, this drawable's own
 * level fills segments from the left and clips the last one to its fraction. The wrapped drawable
 * covers the full bounds and is drawn once per segment through that segment's clip. Its
 * invalidation, scheduling, state, alpha and color filter are relayed through this drawable.
 */
package unnamed;

import static java.lang.Math.floor;
import static java.lang.Math.max;
import static java.lang.Math.min;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class RepeatDrawable extends Drawable implements Drawable.Callback
{
    public final Path path = new Path();
    public final RectF rect = new RectF();
    public final Drawable drawable;
    public final boolean useLevel;
    public final float cornerRadius;
    public final float spacing;
    public final int inset;
    public final float maxChildWidth;
    public final boolean alignEnds;
    public final int maxCount;

    public RepeatDrawable(Drawable drawable, boolean useLevel, float cornerRadius, float spacing, int inset, float maxChildWidth, boolean alignEnds, int maxCount)
    {
        this.drawable = drawable;
        // Registering as the callback lets the wrapped drawable's invalidate and schedule requests
        // reach this drawable, which passes them on to its own host.
        drawable.setCallback(this);
        // The wrapped drawable is set to full level here; progress in draw reads this drawable's
        // level instead.
        drawable.setLevel(10000);
        this.useLevel = useLevel;
        this.cornerRadius = max(0f, cornerRadius);
        this.spacing = max(1f, spacing);
        // Half the given inset is trimmed from each side, so an inset of 10 removes 5 from every
        // edge.
        this.inset = max(0, inset / 2);
        this.maxChildWidth = max(0f, maxChildWidth);
        this.alignEnds = alignEnds;
        // A maxCount of at least 1 means itemCount never returns less than 1, so draw never
        // divides by a zero count.
        this.maxCount = max(1, maxCount);
    }

    /**
     * Counts segments, treating each one as at least 1 pixel plus spacing. With maxChildWidth set,
     * one segment of that width is reserved first: width 100, maxChildWidth 40 and spacing 9 give
     * (100 - 40) / 10 = 6, plus 1 = 7. Otherwise width 100 and spacing 9 give (100 + 9) / 10 = 10.
     * Both results are capped at maxCount.
     */
    public int itemCount(float innerWidth)
    {
        var maxChildWidth = this.maxChildWidth;
        var maxCount = this.maxCount;
        var spacing = this.spacing;

        return maxChildWidth > 0f
            ? min(maxCount, max(0, (int) ((innerWidth - min(innerWidth, max(1f, maxChildWidth))) / (spacing + 1f))) + 1)
            : min(maxCount, max(1, (int) ((innerWidth + spacing) / (spacing + 1f))));
    }

    @Override
    public void draw(Canvas canvas)
    {
        var bounds = getBounds();
        var left = bounds.left + inset;
        var top = bounds.top + inset;
        var right = bounds.right - inset;
        var bottom = bounds.bottom - inset;
        if (right - left <= 0f || bottom - top <= 0f)
            return;

        var innerWidth = right - left;
        var count = itemCount(innerWidth);
        var maxChildWidth = this.maxChildWidth;
        // With a maxChildWidth and more than one segment, one segment is wide and the others share
        // what is left; otherwise all segments are equal.
        var variableWidth = maxChildWidth > 0f && count > 1;
        var spacing = this.spacing;
        // With width 100 and spacing 9, equal mode with 10 segments gives (100 - 81) / 10 = 1.9
        // each. Variable mode with 7 segments gives one 40 wide segment and (100 - 40 - 54) / 6 =
        // 1 for each of the others.
        var shimmerWidth = variableWidth
            ? min(innerWidth, max(1f, maxChildWidth))
            : (innerWidth - spacing * (count - 1)) / count;
        var emptyWidth = variableWidth
            ? (innerWidth - shimmerWidth - spacing * (count - 1)) / (count - 1)
            : shimmerWidth;
        // A row too narrow for its spacing produces a width of 0 or less, and nothing is drawn.
        if (shimmerWidth <= 0f || emptyWidth <= 0f)
            return;

        float barProgress;
        // Level 0 to 10000 maps to 0 to count segments: level 2500 with 7 segments gives 1.75,
        // which draws one full segment and a second one clipped to 0.75 of its width.
        if (useLevel)
        {
            var level = max(0, min(10000, getLevel()));
            var levelScale = (float) level / 10000f;
            barProgress = levelScale * count;
        }
        else
        {
            // Without useLevel, progress equals count, so fullBars is count, partialBar is 0 and
            // every segment is drawn in full.
            barProgress = count;
        }

        var fullBars = min(count, (int) floor(barProgress));
        var partialBar = fullBars < count ? barProgress - fullBars : 0f;

        int drawableCount;
        if (useLevel)
            drawableCount = fullBars + (partialBar > 0f ? 1 : 0);
        else
            drawableCount = count;

        if (drawableCount <= 0)
            return;

        for (var index = 0; index < drawableCount; index++)
        {
            float itemLeft;
            float itemWidth;
            // With alignEnds, the wide segment is the last one, flush with the right edge, and the
            // narrow ones start at left. Without alignEnds, the wide segment comes first and the
            // narrow ones follow it. In equal mode both widths match, so the final branch spaces
            // the segments evenly.
            if (variableWidth && alignEnds && index == count - 1)
            {
                itemWidth = shimmerWidth;
                itemLeft = right - itemWidth;
            }
            else if (variableWidth && alignEnds)
            {
                itemWidth = emptyWidth;
                itemLeft = left + index * (emptyWidth + spacing);
            }
            else if (variableWidth && index > 0)
            {
                itemWidth = emptyWidth;
                itemLeft = left + shimmerWidth + spacing + (index - 1) * (emptyWidth + spacing);
            }
            else
            {
                itemWidth = index == 0 ? shimmerWidth : emptyWidth;
                itemLeft = left + index * (itemWidth + spacing);
            }

            rect.set(itemLeft, top, itemLeft + itemWidth, bottom);
            // The radius is capped at half the shorter side, so the corners never exceed a thin
            // segment.
            var radius = min(cornerRadius, min(rect.width(), rect.height()) / 2f);
            path.reset();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);

            // Restoring to this count afterwards removes both the rounded clip and any partial
            // clip before the next segment is drawn.
            var saved = canvas.save();
            canvas.clipPath(path);

            // Only the partially filled item is clipped to its filled fraction.
            if (useLevel && index == fullBars && partialBar > 0f)
                canvas.clipRect(rect.left, rect.top, rect.left + rect.width() * partialBar, rect.bottom);

            SoftGlowDrawable.drawGlow(drawable, canvas, path);
            canvas.restoreToCount(saved);
        }
    }

    @Override
    public void setAlpha(int alpha)
    {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight()
    {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void onBoundsChange(Rect bounds)
    {
        // The wrapped drawable is given the whole bounds, not a rectangle per segment.
        drawable.setBounds(bounds);
    }

    @Override
    public boolean onLevelChange(int level)
    {
        invalidateSelf();
        return true;
    }

    @Override
    public boolean getPadding(Rect padding)
    {
        return drawable.getPadding(padding);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart)
    {
        drawable.setVisible(visible, restart);
        return super.setVisible(visible, restart);
    }

    @Override
    public void invalidateDrawable(Drawable who)
    {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when)
    {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what)
    {
        unscheduleSelf(what);
    }

    @Override
    public boolean onStateChange(int[] state)
    {
        return drawable.setState(state);
    }

    @Override
    public boolean isStateful()
    {
        return drawable.isStateful();
    }
}
