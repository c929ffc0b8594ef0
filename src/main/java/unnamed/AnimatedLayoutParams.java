/*
 * LinearLayout layout params that add per-child animation fields: a RequestBuilder, an int order
 * and an Interpolator, all left at their defaults. Each constructor only forwards to the matching
 * LinearLayout.LayoutParams constructor, taking XML attributes, an explicit size, or another
 * params object to copy.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

public final class AnimatedLayoutParams extends LinearLayout.LayoutParams {
   public RequestBuilder animation;
   public int order;
   public Interpolator interpolator;

   public AnimatedLayoutParams(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public AnimatedLayoutParams(int w, int h) {
      super(w, h);
   }

   public AnimatedLayoutParams(ViewGroup.LayoutParams source) {
      super(source);
   }

   public AnimatedLayoutParams(ViewGroup.MarginLayoutParams source) {
      super(source);
   }

   public AnimatedLayoutParams(LinearLayout.LayoutParams source) {
      super(source);
   }
}
