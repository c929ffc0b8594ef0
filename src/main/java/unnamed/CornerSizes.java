/*
 * Immutable set of four corner sizes for a material shape, with a shared zero-size corner.
 */
package unnamed;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;

public final class CornerSizes {
   public static final AbsoluteCornerSize ZERO_CORNER = new AbsoluteCornerSize(0.0F);
   public final CornerSize topLeft;
   public final CornerSize topRight;
   public final CornerSize bottomRight;
   public final CornerSize bottomLeft;

   /**
    * Parameters come as topLeft, bottomLeft, topRight, bottomRight, unlike the field order, so
    * callers must follow this order.
    */
   public CornerSizes(CornerSize topLeft, CornerSize bottomLeft, CornerSize topRight, CornerSize bottomRight) {
      this.topLeft = topLeft;
      this.topRight = topRight;
      this.bottomRight = bottomRight;
      this.bottomLeft = bottomLeft;
   }
}
