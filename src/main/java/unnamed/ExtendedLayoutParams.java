/*
 * Layout parameters that add an anchor id and gravity flags to BaseLayoutParams.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends BaseLayoutParams{
    public int anchorId;
    public int gravityFlags;

    public ExtendedLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public ExtendedLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public ExtendedLayoutParams(int width, int height) {
        super(width, height);
        // Only this constructor sets anchorId to -1; the other constructors leave both fields at
        // Java's default of 0.
        this.anchorId = -1;
        this.gravityFlags = 0;
    }
}
