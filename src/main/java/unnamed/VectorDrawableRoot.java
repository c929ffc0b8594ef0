/*
 * Holds the state of a vector drawable (intrinsic size, viewport, root alpha, group tree) and
 * renders it onto a Canvas. drawGroupTree walks the group tree depth-first and composes each
 * group's matrix onto its parent's. For each path it builds an android Path from the path segments
 * and scales it from viewport units to the requested pixel size. It then either clips the canvas
 * with that path or fills and strokes it. path, renderPath, finalMatrix, the two paints and
 * pathMeasure are scratch objects that are overwritten for every path drawn.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.Shader;

public final class VectorDrawableRoot {
    public static final Matrix identityMatrix = new Matrix();
    public final VectorGroup rootGroup;
    /**
     * Scratch matrix: a path's group transform followed by the viewport-to-pixel scale, reset for
     * each path.
     */
    public final Matrix finalMatrix = new Matrix();
    public float baseWidth = 0.0f;
    public float baseHeight = 0.0f;
    /**
     * Coordinate space of the path data. drawGroupTree divides the target size by these values, so
     * they need to be non-zero before drawing.
     */
    public float viewportWidth = 0.0f;
    public float viewportHeight = 0.0f;
    /**
     * Range 0 to 255. getAlpha and setAlpha convert it to and from a 0 to 1 fraction.
     */
    public int rootAlpha = 255;
    public String rootName = null;
    public Boolean autoMirrored = null;
    /**
     * Lookup shared with the copied group tree. The copy constructor also registers this root
     * under rootName.
     */
    public final ListMap nameToState = new ListMap(0);
    /**
     * Path built from segments in viewport units. renderPath receives the transformed copy that is
     * actually drawn or clipped.
     */
    public final Path path;
    public final Path renderPath;
    public Paint fillPaint;
    public Paint strokePaint;
    /**
     * Created lazily the first time a trimmed path is drawn.
     */
    public PathMeasure pathMeasure;

    public VectorDrawableRoot() {
        this.rootGroup = new VectorGroup();
        this.path = new Path();
        this.renderPath = new Path();
    }

    /**
     * Deep copy: the group tree is rebuilt with this instance's nameToState, and both paths are
     * copied. The paints and pathMeasure start null and are recreated on demand.
     */
    public VectorDrawableRoot(final VectorDrawableRoot vectorDrawableRoot) {
        this.rootGroup = new VectorGroup(vectorDrawableRoot.rootGroup, this.nameToState);
        this.path = new Path(vectorDrawableRoot.path);
        this.renderPath = new Path(vectorDrawableRoot.renderPath);
        this.baseWidth = vectorDrawableRoot.baseWidth;
        this.baseHeight = vectorDrawableRoot.baseHeight;
        this.viewportWidth = vectorDrawableRoot.viewportWidth;
        this.viewportHeight = vectorDrawableRoot.viewportHeight;
        this.rootAlpha = vectorDrawableRoot.rootAlpha;
        this.rootName = vectorDrawableRoot.rootName;
        final String rootName = vectorDrawableRoot.rootName;
        if (rootName != null) {
            this.nameToState.put(rootName, this);
        }
        this.autoMirrored = vectorDrawableRoot.autoMirrored;
    }

    /**
     * Recursively draws vectorGroup's children into a target of n by n2 pixels; matrix is the
     * parent's accumulated transform. Each group keeps its combined transform in its own source
     * matrix, and its child groups inherit that matrix. The save/restore pair confines any clip
     * made by a clip path to the rest of this group.
     */
    public final void drawGroupTree(final VectorGroup vectorGroup, final Matrix matrix, final Canvas canvas, final int n, final int n2) {
        vectorGroup.source.set(matrix);
        // set followed by preConcat yields parent times local: the group's own pivot transform is
        // applied to points first, then the parent's.
        vectorGroup.source.preConcat(vectorGroup.pivotMatrix);
        canvas.save();
        for (int i = 0; i < vectorGroup.leftIndex.size(); ++i) {
            final VectorNode vectorNode = (VectorNode)vectorGroup.leftIndex.get(i);
            if (vectorNode instanceof VectorGroup) {
                this.drawGroupTree((VectorGroup)vectorNode, vectorGroup.source, canvas, n, n2);
            }
            else if (vectorNode instanceof VectorPath) {
                final VectorPath vectorPath = (VectorPath)vectorNode;
                // Per-axis viewport-to-pixel scale. For example, a 24-unit viewport drawn at 48 by
                // 96 px gives 2 and 4, and min becomes 2 for the stroke width.
                final float n3 = n / this.viewportWidth;
                final float n4 = n2 / this.viewportHeight;
                final float min = Math.min(n3, n4);
                final Matrix finalMatrix = this.finalMatrix;
                finalMatrix.set(vectorGroup.source);
                // postScale applies the pixel scale after the group transform.
                finalMatrix.postScale(n3, n4);
                // Maps the unit vectors (0,1) and (1,0) through the group transform to measure how
                // the transform stretches lengths.
                final float[] array = {0.0f, 1.0f, 1.0f, 0.0f};
                vectorGroup.source.mapVectors(array);
                // The cross product n7 is the transform's area scale, and dividing it by the
                // longer mapped vector gives one stroke-scale factor. For a uniform scale of 2,
                // the vectors become (0,2) and (2,0), n7 is 0·0 − 2·2 = −4, and abs is 4/2 = 2.
                final float n5 = (float)Math.hypot(array[0], array[1]);
                final float n6 = (float)Math.hypot(array[2], array[3]);
                final float n7 = array[0] * array[3] - array[1] * array[2];
                final float max = Math.max(n5, n6);
                float abs = 0.0f;
                if (max > 0.0f) {
                    abs = Math.abs(n7) / max;
                }
                // A transform that collapses area, such as a scale of 0 on one axis, skips the
                // path entirely, both drawing and clipping.
                if (abs == 0.0f) {
                    continue;
                }
                final Path path = this.path;
                path.reset();
                final PathSegment[] pathData = vectorPath.pathData;
                // With no segments the path stays empty.
                if (pathData != null) {
                    PathUtils.nodesToPath(pathData, path);
                }
                final Path renderPath = this.renderPath;
                renderPath.reset();
                // A StateCopy path only clips: its transformed outline is intersected with the
                // canvas clip until the restore at the end of this group.
                if (vectorPath instanceof StateCopy) {
                    Path.FillType fillType;
                    // fillType 0 means winding; any other value means even-odd.
                    if (vectorPath.fillType == 0) {
                        fillType = Path.FillType.WINDING;
                    }
                    else {
                        fillType = Path.FillType.EVEN_ODD;
                    }
                    renderPath.setFillType(fillType);
                    renderPath.addPath(path, finalMatrix);
                    canvas.clipPath(renderPath);
                }
                else {
                    final VectorFullPath vectorFullPath = (VectorFullPath)vectorPath;
                    float trimStart = vectorFullPath.trimStart;
                    // Trims only when the range is not the full 0 to 1. The offset shifts both
                    // ends and wraps them with % 1. For example, start 0.2, end 0.9 and offset 0.3
                    // give 0.5 and 0.2, so the wrapping branch keeps 0.5 to 1 and 0 to 0.2 of the
                    // length. An end of exactly 1 also wraps to 0 and takes that branch, still
                    // keeping start to length.
                    if (trimStart != 0.0f || vectorFullPath.trimEnd != 1.0f) {
                        final float trimOffset = vectorFullPath.trimOffset;
                        trimStart = (trimStart + trimOffset) % 1.0f;
                        final float n8 = (vectorFullPath.trimEnd + trimOffset) % 1.0f;
                        PathMeasure pathMeasure;
                        if ((pathMeasure = this.pathMeasure) == null) {
                            pathMeasure = new PathMeasure();
                            this.pathMeasure = pathMeasure;
                        }
                        // forceClosed is false, so the measured length excludes any implicit
                        // closing segment.
                        pathMeasure.setPath(path, false);
                        final float length = this.pathMeasure.getLength();
                        final float n9 = trimStart * length;
                        final float n10 = n8 * length;
                        // The trimmed segments are written back into the same path object, which
                        // must be emptied first.
                        path.reset();
                        final PathMeasure pathMeasure2 = this.pathMeasure;
                        if (n9 > n10) {
                            pathMeasure2.getSegment(n9, length, path, true);
                            this.pathMeasure.getSegment(0.0f, n10, path, true);
                        }
                        else {
                            pathMeasure2.getSegment(n9, n10, path, true);
                        }
                        path.rLineTo(0.0f, 0.0f);
                    }
                    renderPath.addPath(path, finalMatrix);
                    final FillValue fill = vectorFullPath.fill;
                    Paint.Style style;
                    Paint paint;
                    Shader shader;
                    // Fill is drawn only when there is a shader or a non-zero colour. A colour of
                    // 0 counts as no fill.
                    if ((Shader)fill.shader != null || fill.color != 0) {
                        if (this.fillPaint == null) {
                            style = Paint.Style.FILL;
                            (paint = new Paint(1)).setStyle(style);
                            this.fillPaint = paint;
                        }
                        paint = this.fillPaint;
                        shader = (Shader)fill.shader;
                        if (shader != null) {
                            // The shader gets finalMatrix so the gradient is transformed together
                            // with the path.
                            shader.setLocalMatrix(finalMatrix);
                            paint.setShader(shader);
                            paint.setAlpha(Math.round(vectorFullPath.fillAlpha * 255.0f));
                        }
                        else {
                            // The paint is shared across paths, so a shader left from an earlier
                            // path must be cleared.
                            paint.setShader(null);
                            paint.setAlpha(255);
                            final int fillColor = fill.color;
                            final float fillAlpha = vectorFullPath.fillAlpha;
                            final PorterDuff.Mode tintMode = VectorIconDrawable.defaultTintMode;
                            // Keeps the RGB and multiplies the colour's own alpha by fillAlpha.
                            // For example, 0x80FF0000 with fillAlpha 0.5 gives alpha
                            // (int)(128·0.5) = 64, so the result is 0x40FF0000.
                            paint.setColor(fillColor & 0xffffff | (int)(Color.alpha(fillColor) * fillAlpha) << 24);
                        }
                        paint.setColorFilter(null);
                        Path.FillType fillType2;
                        if (vectorFullPath.fillType == 0) {
                            fillType2 = Path.FillType.WINDING;
                        }
                        else {
                            fillType2 = Path.FillType.EVEN_ODD;
                        }
                        renderPath.setFillType(fillType2);
                        canvas.drawPath(renderPath, paint);
                    }
                    final FillValue stroke = vectorFullPath.stroke;
                    // Same rule as the fill: a stroke needs a shader or a non-zero colour.
                    if ((Shader)stroke.shader != null || stroke.color != 0) {
                        if (this.strokePaint == null) {
                            style = Paint.Style.STROKE;
                            (paint = new Paint(1)).setStyle(style);
                            this.strokePaint = paint;
                        }
                        paint = this.strokePaint;
                        final Paint.Join join = vectorFullPath.join;
                        if (join != null) {
                            paint.setStrokeJoin(join);
                        }
                        final Paint.Cap cap = vectorFullPath.cap;
                        if (cap != null) {
                            paint.setStrokeCap(cap);
                        }
                        paint.setStrokeMiter(vectorFullPath.miter);
                        shader = (Shader)stroke.shader;
                        if (shader != null) {
                            shader.setLocalMatrix(finalMatrix);
                            paint.setShader(shader);
                            paint.setAlpha(Math.round(vectorFullPath.strokeAlpha * 255.0f));
                        }
                        else {
                            paint.setShader(null);
                            paint.setAlpha(255);
                            final int strokeColor = stroke.color;
                            final float strokeAlpha = vectorFullPath.strokeAlpha;
                            final PorterDuff.Mode tintMode = VectorIconDrawable.defaultTintMode;
                            paint.setColor(strokeColor & 0xffffff | (int)(Color.alpha(strokeColor) * strokeAlpha) << 24);
                        }
                        paint.setColorFilter(null);
                        // Stroke width scales by the smaller viewport scale times the transform's
                        // length scale. For example, width 1 with min 2 and abs 2 gives 4 px.
                        paint.setStrokeWidth(vectorFullPath.strokeWidth * (min * abs));
                        canvas.drawPath(renderPath, paint);
                    }
                }
            }
        }
        // Drops the clips and state saved at the start of this group.
        canvas.restore();
    }

    public float getAlpha() {
        // For example, 128 gives about 0.502.
        return this.getRootAlpha() / 255.0f;
    }

    public int getRootAlpha() {
        return this.rootAlpha;
    }

    public void setAlpha(final float n) {
        // The cast truncates, so 0.5 becomes 127 rather than 128.
        this.setRootAlpha((int)(n * 255.0f));
    }

    public void setRootAlpha(final int rootAlpha) {
        this.rootAlpha = rootAlpha;
    }
}
