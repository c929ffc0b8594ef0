/*
 * Smooth scroller that either suppresses LinearSmoothScroller's scroll distances and direction, or
 * keeps them and scrolls at a fixed per-density speed. The mode is fixed by which constructor
 * builds it.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.google.android.material.carousel.CarouselLayoutManager;

/**
 * Mode 0 returns 0 from calculateDxToMakeVisible and calculateDyToMakeVisible and gives no
 * scroll vector, but keeps the superclass speed. Mode 1 keeps those and changes only the speed.
 */
public final class CarouselSmoothScroller extends LinearSmoothScroller {
  // 0 when built for a carousel, 1 otherwise
  public final byte scrollMode;

    /**
     * The carousel manager is not stored; it only selects mode 0.
     */
    public CarouselSmoothScroller(CarouselLayoutManager manager, Context context) {
        super(context);
      this.scrollMode = (byte)0;
    }

    public CarouselSmoothScroller(Context context) {
        super(context);
      this.scrollMode = (byte) 1;
    }

    @Override
    public int calculateDxToMakeVisible(View view, int preference) {
      switch(this.scrollMode) {
        case 0:
          return 0;

        default:
          return super.calculateDxToMakeVisible(view, preference);
      }
    }

    @Override
    public int calculateDyToMakeVisible(View view, int preference) {
      switch(this.scrollMode) {
        case 0:
          return 0;

        default:
          return super.calculateDyToMakeVisible(view, preference);
      }
    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics metrics) {
      switch(this.scrollMode) {
        case 1:
          float speed = 100f;
          // Milliseconds per pixel fall as density rises. At densityDpi 480 this gives about
          // 0.208, so a 1000-pixel scroll takes roughly 208 ms.
          return speed / (((float)metrics.densityDpi));

        default:
          return super.calculateSpeedPerPixel(metrics);
      }
    }

    @Override
    public PointF computeScrollVectorForPosition(int position) {
      switch(this.scrollMode) {
        case 0:
          return null;

        default:
          return super.computeScrollVectorForPosition(position);
      }
    }
}
