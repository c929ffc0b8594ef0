/*
 * Maps a descendant view's bounds into an ancestor ViewGroup's coordinates and rounds them to
 * whole pixels in the caller's Rect. The Matrix and RectF are cached per thread and reused across
 * calls.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class ViewRectUtils {
    public static final ThreadLocal matrixCache = new ThreadLocal();
    public static final ThreadLocal rectFCache = new ThreadLocal();

    public static void getDescendantRect(ViewGroup viewGroup, View view, Rect rect) {
        rect.set(0, 0, view.getWidth(), view.getHeight());
        ThreadLocal matrixCache = ViewRectUtils.matrixCache;
        Matrix matrix = (Matrix) matrixCache.get();
        if (matrix == null) {
            matrix = new Matrix();
            matrixCache.set(matrix);
        } else {
            // The cached matrix still holds the previous call's transform, so it must start from
            // identity.
            matrix.reset();
        }
        transformToAncestor(viewGroup, view, matrix);
        ThreadLocal rectFCache = ViewRectUtils.rectFCache;
        RectF rectF = (RectF) rectFCache.get();
        if (rectF == null) {
            rectF = new RectF();
            rectFCache.set(rectF);
        }
        rectF.set(rect);
        matrix.mapRect(rectF);
        // round the mapped edges to the nearest pixel
        rect.set((int) (rectF.left + 0.5f), (int) (rectF.top + 0.5f), (int) (rectF.right + 0.5f), (int) (rectF.bottom + 0.5f));
    }

    public static void transformToAncestor(ViewGroup viewGroup, View view, Matrix matrix) {
        ViewParent viewParent = view.getParent();
        // Recursing first means ancestors are pre-applied before the child's own offsets; the walk
        // stops at viewGroup or at a parent that is not a View. A child at left 10 in a parent at
        // left 100 scrolled by 20 ends up at x 90.
        if ((viewParent instanceof View) && viewParent != viewGroup) {
            View view2 = (View) viewParent;
            transformToAncestor(viewGroup, view2, matrix);
            matrix.preTranslate(-view2.getScrollX(), -view2.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        if (!view.getMatrix().isIdentity()) {
            matrix.preConcat(view.getMatrix());
        }
    }
}
