/*
 * Draws a filled indicator at a given point, either as a circle (style 0) or as a flat oval (any
 * other style), sized from a radius plus an extra offset. The radius comes from one of two
 * sources: from a showcase target's bounds through setTarget, or from an item view's position
 * through captureBounds. setOffset sets the extra amount added when drawing, while getSize reports
 * a size derived from the radius alone.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public final class IndicatorShape implements ShapeRenderer {

    /**
     * Fixes the drawing form for the whole life of the instance: 0 means circle and every other
     * value means oval.
     */
    public final byte style;
    public int radius;
    public int offset;

    public IndicatorShape(byte b) {
        this.style = b;
    }

    /**
     * Copies the item view's left edge into radius and its top edge into offset; the right and
     * bottom values are read but not stored.
     */
    public void captureBounds(RecyclerViewHolder holder) {
        View itemView = holder.itemView;
        radius = itemView.getLeft();
         offset =itemView.getTop();
        itemView.getRight();
        itemView.getBottom();
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int offsetX, int offsetY)
    {
        switch (this.style)
        {
            case 0:
            {
        // A radius of zero or below draws nothing, whatever the offset is.
        if (radius > 0) {
                    // Circle centred on the given point with radius plus offset as its radius,
                    // e.g. radius 10 and offset 4 give 14.
                    canvas.drawCircle(offsetX, offsetY, radius + offset, paint);
                    return;
                }
                
                break;
            }

            default:
            {
        if (radius > 0) {
                    // The oval is twice as wide as it is tall: with radius 10 and offset 4,
                    // diameter is 14 and semiRadius 7, so the box spans x-14..x+14 and y-7..y+7.
                    float diameter = (radius + offset);
                    float semiRadius = diameter / 2.0f;
                    float left = offsetX - diameter;
                    float top = offsetY - semiRadius;
                    RectF oval = new RectF(
                            left,
                            top,
                            offsetX + diameter,
                            offsetY + semiRadius
                    );

                    canvas.drawOval(oval, paint);
                    return;
                }
                
                break;
            }
        }

       
    }

    @Override
    public int getSize() {
        switch (this.style) {
            case 0:
                // The circle reports its full width and ignores offset; the oval reports only the
                // radius.
                return radius * 2;

            default:
                return radius;
        }
    }

    @Override
    public void setOffset(int offset) {
        switch (this.style)
        {
            case 0:
            {
                this.offset = offset;
                break;
            }

            default:
            {
                this.offset = offset;
                break;
            }
        }
    }

    @Override
    public void setTarget(TargetSource target) {
        switch (this.style)
        {
            case 0:
            {
                // The target must be a ShowcaseTarget or the cast throws. Radius is half the
                // larger side, e.g. bounds of 80 by 40 give 40; integer division drops the half
                // for odd sizes.
                Rect bounds = ((ShowcaseTarget) target).getBounds();
                int width = bounds.width();
                int maxDimension = Math.max(width, bounds.height());
                radius = maxDimension / 2;
                break;
            }

            default:
            {
                Rect bounds = ((ShowcaseTarget) target).getBounds();
                int width = bounds.width();
                int maxDimension = Math.max(width, bounds.height());
                radius = maxDimension / 2;
                break;
            }
        }
    }


}
