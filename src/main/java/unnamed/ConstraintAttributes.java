/*
 * Holds transform values such as alpha, elevation, rotations, translations and pivots, read from a
 * layout's Transform attributes. The static attrIndexMap turns each styleable index into an
 * internal code. applyAttributes switches on that code to choose the field and whether the value
 * is read as a plain float or as a dimension.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;

public final class ConstraintAttributes {
    public float alpha;
    /**
     * Maps a styleable index to a field code. For example, index 6 maps to code 1, which sets
     * alpha, and index 0 maps to 6, which sets translationX. An index missing from the map reads
     * as 0, which no case handles, so it is ignored.
     */
    public static final SparseIntArray attrIndexMap = new SparseIntArray();
    public float elevation;
    /**
     * Set only when code 11 is read, which marks that dimension came from the attributes rather
     * than its default.
     */
    public boolean hasDimension;
    public float dimension;
    public float pivotY;
    public float rotation;
    public float rotationX;
    public float rotationY;
    public float pivotX;
    public float translationX;
    public float translationY;
    public float translationZ;

    static {
        attrIndexMap.append(6, 1);
        attrIndexMap.append(7, 2);
        attrIndexMap.append(8, 3);
        attrIndexMap.append(4, 4);
        attrIndexMap.append(5, 5);
        attrIndexMap.append(0, 6);
        attrIndexMap.append(1, 7);
        attrIndexMap.append(2, 8);
        attrIndexMap.append(3, 9);
        attrIndexMap.append(9, 10);
        attrIndexMap.append(10, 11);
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, androidx.constraintlayout.widget.R.styleable.Transform);
        int N = a.getIndexCount();
        // Only attributes actually present in attrs are visited, so fields for attributes that are
        // not set are never touched.
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            switch (attrIndexMap.get(attr)) {
                case 1:
                    this.alpha = a.getFloat(attr, this.alpha);
                    break;
                case 2:
                    this.elevation = a.getFloat(attr, this.elevation);
                    break;
                case 3:
                    this.rotation = a.getFloat(attr, this.rotation);
                    break;
                case 4:
                    this.rotationX = a.getFloat(attr, this.rotationX);
                    break;
                case 5:
                    this.rotationY = a.getFloat(attr, this.rotationY);
                    break;
                case 6:
                    this.translationX = a.getDimension(attr, this.translationX);
                    break;
                case 7:
                    this.translationY = a.getDimension(attr, this.translationY);
                    break;
                case 8:
                    this.translationZ = a.getDimension(attr, this.translationZ);
                    break;
                case 9:
                    this.pivotX = a.getDimension(attr, this.pivotX);
                    break;
                case 10:
                    this.pivotY = a.getDimension(attr, this.pivotY);
                    break;
                case 11:
                    this.hasDimension = true;
                    this.dimension = a.getDimension(attr, this.dimension);
                    break;
            }
        }
        // The TypedArray is recycled after the loop and must not be used afterwards.
        a.recycle();
    }
}
