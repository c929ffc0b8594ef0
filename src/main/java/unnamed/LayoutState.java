/*
 * Reads one ConstraintLayout Variant element from an XML parser into margin and layout fields. The
 * attributes are pulled through the Variant styleable, and each index found is mapped to one
 * field.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public final class LayoutState {

    /**
     * NaN marks a margin that the XML did not set, and -1 marks a missing layout id, so callers
     * can tell "absent" apart from a real zero.
     */
    public float bottomMargin = Float.NaN;
    public float topMargin = Float.NaN;
    public float rightMargin = Float.NaN;
    public float leftMargin = Float.NaN;
    public int layoutId = -1;


    public LayoutState(Context context, XmlResourceParser parser) {
        TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser),
                androidx.constraintlayout.widget.R.styleable.Variant);
        // Only the attributes present in the XML are visited, so any field not listed keeps its
        // default.
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            // Index 0 is the layout reference. Its id is used as the fallback, so an unreadable
            // value keeps the previous id.
            if (attr == 0) {
                layoutId = a.getResourceId(attr, layoutId);
                String type = context.getResources().getResourceTypeName(layoutId);
                context.getResources().getResourceName(layoutId);
                if ("layout".equals(type)) {
                    new ConstraintSet().clone((ConstraintLayout) LayoutInflater.from(context).inflate(layoutId, null));
                }
            } else if (attr == 1) {
                leftMargin = a.getDimension(attr, leftMargin);
            } else if (attr == 2) {
                topMargin = a.getDimension(attr, topMargin);
            } else if (attr == 3) {
                rightMargin = a.getDimension(attr, rightMargin);
            } else if (attr == 4) {
                bottomMargin = a.getDimension(attr, bottomMargin);
            } else {
                Log.v("ConstraintLayoutStates", "Unknown tag");
            }
        }
        // Recycling has to come after the loop, because the TypedArray cannot be read once it is
        // recycled.
        a.recycle();
    }

}
