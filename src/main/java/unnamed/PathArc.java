/*
 * Appends an elliptical arc to a Path whose points are already transformed: applyToPath maps the
 * path back into the builder's coordinates with the inverse of transform, adds the arc there, then
 * maps it forward again. The inverse goes into the inherited scratch matrix, and the oval into one
 * static RectF.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * An arc of the oval inside (left, top, right, bottom), from startAngle over sweepAngle degrees.
 */
public final class PathArc extends PathCommand {
    private static final RectF OVAL = new RectF();
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public float startAngle;
    public float sweepAngle;

    public PathArc(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final void applyToPath(Matrix transform, Path path) {
        Matrix inverse = this.matrix;
        transform.invert(inverse);
        path.transform(inverse);
        OVAL.set(this.left, this.top, this.right, this.bottom);
        // With forceMoveTo false, the arc is joined to the current point by a line instead of
        // starting a new contour.
        path.arcTo(OVAL, this.startAngle, this.sweepAngle, false);
        path.transform(transform);
    }
}
