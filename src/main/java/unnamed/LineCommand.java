package unnamed;

/**
 * The shadow step of an edge: the line from (startX, startY) to the point.
 */
public final class LineCommand {
    public final PathPoint point;
    public final float startX;
    public final float startY;

    public LineCommand(PathPoint point, float startX, float startY) {
        this.point = point;
        this.startX = startX;
        this.startY = startY;
    }

    /** Direction of the line in degrees (atan of its slope, so -90 to 90). */
    public final float getAngle() {
        return (float) Math.toDegrees(Math.atan((this.point.y - this.startY) / (this.point.x - this.startX)));
    }
}
