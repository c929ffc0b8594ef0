/*
 * Behaves like its PanelSlider parent but always reports itself as stateful.
 */
package unnamed;

public final class StatefulDrawableWrapper extends PanelSlider {
    public StatefulDrawableWrapper(DrawableState drawableState) {
        super(drawableState);
    }

    @Override
    public final boolean isStateful() {
        return true;
    }
}
