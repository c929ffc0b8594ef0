package unnamed;

/**
 * The shadow step of a corner: the arc it follows.
 */
public final class ArcCommand {
    public final PathArc arc;

    public ArcCommand(PathArc arc) {
        this.arc = arc;
    }
}
