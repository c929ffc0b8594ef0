/*
 * Stores one path command as a type character with its float arguments, and draws an elliptical
 * arc onto an android.graphics.Path as a series of cubic curves. arcTo rotates both end points by
 * the ellipse rotation and divides them by the radii, so the arc becomes part of a unit circle. It
 * finds the centre in that space, measures the start and sweep angles, then maps the centre back
 * and adds one cubic per segment.
 */
package unnamed;

import android.graphics.Path;
import android.util.Log;

public final class PathSegment {
   public final float[] points;
   public char type;

   public PathSegment(char type, float[] points) {
      this.type = type;
      this.points = points;
   }

   public PathSegment(PathSegment other) {
      this.type = other.type;
      float[] points = other.points;
      // type is copied directly, and the other segment's points are passed to ArrayHelper.copy
      // with their full length.
      this.points = ArrayHelper.copy(points, points.length);
   }

   public static void arcTo(Path path, float startX, float startY, float endX, float endY, float radiusX, float radiusY, float rotationDegrees, boolean largeArc, boolean sweep) {
      double rotation = Math.toRadians(rotationDegrees);
      double cosRotation = Math.cos(rotation);
      double sinRotation = Math.sin(rotation);
      double currentX = startX;
      double currentY = startY;
      double rx = radiusX;
      double startXp = (currentY * sinRotation + currentX * cosRotation) / rx;
      double ry = radiusY;
      double startYp = (currentY * cosRotation + -startX * sinRotation) / ry;
      double endYd = endY;
      double endXp = (endYd * sinRotation + endX * cosRotation) / rx;
      double endYp = (endYd * cosRotation + -endX * sinRotation) / ry;
      double deltaX = startXp - endXp;
      double deltaY = startYp - endYp;
      double midX = (startXp + endXp) / 2.0;
      double midY = (startYp + endYp) / 2.0;
      double distanceSquared = deltaY * deltaY + deltaX * deltaX;
      // When start and end fall on the same spot there is no defined arc, so nothing is added to
      // the path.
      if(distanceSquared == 0.0) {
         Log.w("PathParser", " Points are coincident");
         return;
      }

      // In unit-circle space the chord may be at most 2 long, which is the diameter, and a
      // negative value here means it is longer. In that case both radii are scaled by the chord
      // length over 1.99999 and the arc is drawn again. For a chord of 4, distanceSquared is 16,
      // 1/16 - 0.25 is below 0, and each radius grows by about 2.00001.
      double discriminant = 1.0 / distanceSquared - 0.25;
      if(discriminant < 0.0) {
         Log.w("PathParser", "Points are too far apart " + distanceSquared);
         float scale = (float)(Math.sqrt(distanceSquared) / 1.99999);
         arcTo(path, startX, startY, endX, endY, radiusX * scale, scale * radiusY, rotationDegrees, largeArc, sweep);
         return;
      }

      double root = Math.sqrt(discriminant);
      double scaledDeltaX = root * deltaX;
      double scaledDeltaY = root * deltaY;
      double centerX;
      double centerY;
      // The centre sits root times the chord length away from the midpoint, along the
      // perpendicular. Equal largeArc and sweep flags put it on one side of the chord, and unequal
      // flags put it on the other.
      if(largeArc == sweep) {
         centerX = midX - scaledDeltaY;
         centerY = midY + scaledDeltaX;
      } else {
         centerX = midX + scaledDeltaY;
         centerY = midY - scaledDeltaX;
      }

      double startAngle = Math.atan2(startYp - centerY, startXp - centerX);
      double sweepAngle = Math.atan2(endYp - centerY, endXp - centerX) - startAngle;
      // When the sign of the sweep disagrees with the sweep flag, a full turn is added or taken
      // away. For example, a sweep of -90 degrees with the sweep flag true becomes 270 degrees.
      if(sweep != sweepAngle >= 0.0) {
         if(sweepAngle > 0.0) {
            sweepAngle -= 6.283185307179586;
         } else {
            sweepAngle += 6.283185307179586;
         }
      }

      double scaledCenterX = centerX * rx;
      double scaledCenterY = centerY * ry;
      double arcCenterX = scaledCenterX * cosRotation - scaledCenterY * sinRotation;
      double arcCenterY = scaledCenterY * cosRotation + scaledCenterX * sinRotation;
      // Split the arc into segments of at most a quarter turn, each drawn as a cubic curve.
      int segments = (int)Math.ceil(Math.abs(sweepAngle * 4.0 / 3.141592653589793));
      double cosTheta = Math.cos(rotation);
      double sinTheta = Math.sin(rotation);
      double cosStart = Math.cos(startAngle);
      double sinStart = Math.sin(startAngle);
      double negativeRx = -rx;
      double negativeRxCos = negativeRx * cosTheta;
      double rySin = ry * sinTheta;
      double derivativeX = negativeRxCos * sinStart - rySin * cosStart;
      double negativeRxSin = negativeRx * sinTheta;
      double ryCos = ry * cosTheta;
      // Each segment covers sweepAngle / segments, so a sweep of pi gives 4 segments of pi/4.
      double segmentAngle = sweepAngle / segments;
      double derivativeY = cosStart * ryCos + sinStart * negativeRxSin;
      int segment = 0;
      while(segment < segments) {
         double nextAngle = startAngle + segmentAngle;
         double sinNext = Math.sin(nextAngle);
         double cosNext = Math.cos(nextAngle);
         double pointX = rx * cosTheta * cosNext + arcCenterX - rySin * sinNext;
         double pointY = ryCos * sinNext + (rx * sinTheta * cosNext + arcCenterY);
         double nextDerivativeX = negativeRxCos * sinNext - rySin * cosNext;
         double nextDerivativeY = cosNext * ryCos + sinNext * negativeRxSin;
         double angleDelta = nextAngle - startAngle;
         double tanHalf = Math.tan(angleDelta / 2.0);
         double sinDelta = Math.sin(angleDelta);
         // control scales the tangents at both ends of the segment to place its two control
         // points. derivativeX and derivativeY hold the tangent at the current angle.
         double control = (Math.sqrt(tanHalf * 3.0 * tanHalf + 4.0) - 1.0) * sinDelta / 3.0;
         path.rLineTo(0.0F, 0.0F);
         path.cubicTo((float)(derivativeX * control + currentX), (float)(derivativeY * control + currentY), (float)(pointX - control * nextDerivativeX), (float)(pointY - control * nextDerivativeY), (float)pointX, (float)pointY);
         // The end point and tangent of this segment become the start of the next one, so the
         // cubics join without gaps.
         segment++;
         currentY = pointY;
         startAngle = nextAngle;
         derivativeY = nextDerivativeY;
         currentX = pointX;
         derivativeX = nextDerivativeX;
      }

   }
}
