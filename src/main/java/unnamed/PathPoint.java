package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * A straight line to (x, y) in the builder's own coordinates.
 */
public final class PathPoint extends PathCommand {
    public float x;
    public float y;

    @Override
    public final void applyToPath(Matrix transform, Path path) {
        // The path is moved back into the builder's coordinates, extended, then transformed again.
        Matrix inverse = this.matrix;
        transform.invert(inverse);
        path.transform(inverse);
        path.lineTo(this.x, this.y);
        path.transform(transform);
    }
}
