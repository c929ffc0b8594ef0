package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * One step of a {@link ShapePathBuilder} outline, replayed onto a Path under a transform.
 */
public abstract class PathCommand {
    /** Scratch matrix for the inverse transform. */
    public final Matrix matrix = new Matrix();

    public abstract void applyToPath(Matrix transform, Path path);
}
