/*
 * Interpolates animation values in one of two modes chosen by the type byte. Type 0 blends two
 * PathSegment arrays point by point. Any other type hands off to a FloatEvaluator held in data and
 * snaps small results to zero. The mutable data field is shared across calls, so in path mode the
 * same array is rewritten and returned every time, and in float mode it must hold an evaluator
 * before the first call.
 */
package unnamed;

import android.animation.FloatEvaluator;
import android.animation.TypeEvaluator;

public final class PathOrFloatEvaluator implements TypeEvaluator {

  public Object data;
  public final byte type;

  public PathOrFloatEvaluator(byte type) {
    this.type = type;
  }

  @Override
  public Object evaluate(float fraction, Object startValue, Object endValue) {
    switch (type) {
      case 0 :
        final PathSegment[] nodesFrom = (PathSegment[]) startValue;
        final PathSegment[] nodesTo = (PathSegment[]) endValue;

        // When PathDataUtils.canInterpolate rejects the pair, the failure is reported and null is
        // returned instead of a blended array.
        if (!PathDataUtils.canInterpolate(nodesFrom, nodesTo)) {
          ErrorReporter.fail("Can't interpolate between two incompatible pathData");
          return null;
        }

        // Reuse the cached result array while it still matches the start nodes.
        if (!PathDataUtils.canInterpolate((PathSegment[]) data, nodesFrom)) {
          data = PathDataUtils.copyNodes(nodesFrom);
        }

        for (int i = 0; i < nodesFrom.length; i++) {
          PathSegment node = ((PathSegment[]) data)[i];
          PathSegment nodeFrom = nodesFrom[i];
          PathSegment nodeTo = nodesTo[i];
          node.getClass();
          node.type = nodeFrom.type;

          for (int j = 0; j < nodeFrom.points.length; j++) {
            // Each coordinate is a linear blend; with fraction 0.25, a start of 10 and an end of
            // 30, this gives 10 * 0.75 + 30 * 0.25 = 15.
            node.points[j] = nodeFrom.points[j] * (1f - fraction)
              + nodeTo.points[j] * fraction;
          }
        }
        return (PathSegment[]) data;
      default :
        Float sa = (Float) startValue;
        Float ea = (Float) endValue;

        float r = ((FloatEvaluator) data).evaluate(fraction, sa, ea);
        // Any result below 0.1, negatives included, comes back as 0; halfway between 0 and 0.15
        // gives 0.075, which becomes 0.
        return r < 0.1f ? (float) 0 : r;
    }
  }
}
