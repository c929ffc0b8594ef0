/*
 * Reads a view's styled attributes into scale, duration, shape and alpha. The static map turns
 * each attribute index of Styleable.STYLE_ATTRIBUTES into a case number. readAttributes walks only
 * the attributes present in the set, so any field not given keeps its current value as the
 * default.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;

public final class StyleAttributes
{
    /**
     * Keys are attribute indices and values are case numbers; index 2 goes to case 1, scale, and
     * index 0 goes to case 5, shape.
     */
    public static final SparseIntArray ATTR_INDEX_MAP = new SparseIntArray();
    public float scale;
    public int duration;
    public int shape;
    public float alpha;

    static { ATTR_INDEX_MAP.append(2, 1); ATTR_INDEX_MAP.append(4, 2); ATTR_INDEX_MAP.append(5, 3); ATTR_INDEX_MAP.append(1, 4); ATTR_INDEX_MAP.append(0, 5); ATTR_INDEX_MAP.append(3, 6); }

    public final void readAttributes(final Context c, final AttributeSet attrs)
    {
        final TypedArray a = c.obtainStyledAttributes(attrs, Styleable.STYLE_ATTRIBUTES);
        for (int i = 0, count = a.getIndexCount(); i < count; i++) {
            final int attr = a.getIndex(i);
            // Indices not in the map come back as 0 and fall through to the default branch.
            switch (ATTR_INDEX_MAP.get(attr)) {
                default: break;
                case 1: scale = a.getFloat(attr, scale); break;
                case 2: duration = a.getInt(attr, duration); break;
                case 3: {
                    // Either a literal string or an index into the named interpolators.
                    if (a.peekValue(attr).type == 3) {
                        final String interpolator = a.getString(attr);
                    }
                    else {
                        final String interpolator = InterpolatorNames.NAMES[a.getInteger(attr, 0)];
                    }
                    break;
                }
                case 4: {
                    a.getInt(attr, 0);
                    break;
                }
                case 5: shape = TypedArrayHelper.resolveId(a, attr, shape); break;
                case 6: alpha = a.getFloat(attr, alpha); break;
            }
        }
        // Recycling must follow the loop, as the TypedArray cannot be read afterwards.
        a.recycle();
    }
}
