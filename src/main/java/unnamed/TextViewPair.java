package unnamed;

import android.widget.TextView;

/** Holds a {@link TextView} together with its {@link LayoutSpacingAttributes}. */
public final class TextViewPair {
    /**
     * Both references are fixed at construction, and the pair holds no other state.
     */
    public final TextView textView;
    public final LayoutSpacingAttributes controller;

    public TextViewPair(final TextView textView, final LayoutSpacingAttributes controller) {
        this.textView = textView;
        this.controller = controller;
    }
}
