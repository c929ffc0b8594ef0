package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Holds view property values read from XML attributes.
 */
public final class ViewAttributes {

  public float startValue;
  public int mode;
  public int gravity;
  public float endValue;

  /**
   * Read values from the XML attributes of the view and assign them to this instance.
   */
  public final void readAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, Styleable.properties);
    int N = a.getIndexCount();
    for (int i = 0; i < N; ++i) {
      // Only attributes set in XML are listed, so the others keep their current values. An
      // out-of-range index-0 value throws on the modes lookup.
      int attr = a.getIndex(i);
      if (attr == 1) {
        startValue = a.getFloat(attr, startValue);
      } else if (attr == 0) {
        int pos = a.getInt(attr, mode);
        mode = TypedArrayHelper.modes[pos];
      } else if (attr == 4) {
        gravity = a.getInt(attr, gravity);
      } else if (attr == 3) {
        endValue = a.getFloat(attr, endValue);
      }
    }
    // The TypedArray must not be used after recycle.
    a.recycle();
  }
}
