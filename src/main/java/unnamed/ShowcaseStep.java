package unnamed;

/**
 * Builder of one tour step (VolumePanelMain.buildShowcase): holds the overlay and the options set
 * on it before it is queued.
 */
public class ShowcaseStep {
    public final ShowcaseOverlay overlay;
    public boolean dismissOnTouch = true;

    public ShowcaseStep(ShowcaseOverlay overlay) {
        this.overlay = overlay;
    }

    /** Applies the options and gives the overlay to queue. */
    public ShowcaseOverlay setupShape() {
        overlay.dismissOnTouch = dismissOnTouch;
        return overlay;
    }
}
