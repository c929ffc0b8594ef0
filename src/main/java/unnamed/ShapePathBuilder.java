/*
 * Records straight segments and the turns between them, then replays the recorded points onto an
 * android Path through a Matrix. lineTo updates the shared cursor (currentX, currentY,
 * currentAngle) and calls turnTo first, so any joining arc sits at the previous end point. The
 * points go into commands, while ArcCommand and LineCommand entries go into arcs. reset clears
 * both lists and must come before building a new shape; the constructor calls reset(0, 270, 0).
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

public final class ShapePathBuilder {
    public final ArrayList arcs;
    public final ArrayList commands = new ArrayList();
    public float currentAngle;
    public float currentX;
    public float currentY;
    public float endAngle;
    public float startX;

    public ShapePathBuilder() {
        ArrayList arrayList = new ArrayList();
        this.arcs = arrayList;
        reset(0.0f, 270.0f, 0.0f);
    }

    // Adds a connecting arc at the current point when turning by at most 180 degrees
    public final void turnTo(float angle) {
        float previousAngle = this.currentAngle;
        if (previousAngle == angle) {
            return;
        }
        // Adding 360 keeps the value non-negative for Java's %: from 350 to 10 gives (-340 + 360)
        // % 360 = 20.
        float sweep = ((angle - previousAngle) + 360.0f) % 360.0f;
        // A wider turn adds no arc and also leaves currentAngle unchanged here.
        if (sweep > 180.0f) {
            return;
        }
        PathArc pathArc = new PathArc(this.currentX, this.currentY, this.currentX, this.currentY);
        pathArc.startAngle = this.currentAngle;
        pathArc.sweepAngle = sweep;
        ArcCommand arcCommand = new ArcCommand(pathArc);
        this.arcs.add(arcCommand);
        this.currentAngle = angle;
    }

    public final void lineTo(float x, float y) {
        PathPoint pathPoint = new PathPoint();
        pathPoint.x = x;
        pathPoint.y = y;
        this.commands.add(pathPoint);
        LineCommand lineCommand = new LineCommand(pathPoint, this.currentX, this.currentY);
        float turnAngle = lineCommand.getAngle() + 270.0f;
        float newAngle = lineCommand.getAngle() + 270.0f;
        // currentAngle is set to the new heading on the next lines even when turnTo skipped a turn
        // wider than 180.
        turnTo(turnAngle);
        this.arcs.add(lineCommand);
        this.currentAngle = newAngle;
        this.currentX = x;
        this.currentY = y;
    }

    public final void reset(float start, float startAngle, float sweepAngle) {
        this.startX = start;
        // The start value is stored in startX but becomes the starting y, with x fixed at 0.
        this.currentX = 0.0f;
        this.currentY = start;
        this.currentAngle = startAngle;
        // Wraps the end heading, e.g. reset(0, 270, 180) gives 450 % 360 = 90.
        this.endAngle = (startAngle + sweepAngle) % 360.0f;
        this.commands.clear();
        this.arcs.clear();
    }

    public final void toPath(Matrix matrix, Path path) {
        // Only the points from lineTo are replayed, in insertion order, each cast to PathCommand;
        // arcs is not drawn here.
        ArrayList arrayList = this.commands;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ((PathCommand) arrayList.get(i)).applyToPath(matrix, path);
        }
    }
}
