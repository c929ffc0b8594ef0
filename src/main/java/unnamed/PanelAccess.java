package unnamed;

/** Binds the slider of a layout (the object) at an index and returns the bound value. */
public interface PanelAccess {
    int apply(int index, Object layout);
}
