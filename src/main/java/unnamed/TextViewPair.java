package unnamed;

import android.widget.TextView;

/** Holds a {@link TextView} together with its {@link EqualizerPreset}. */
public final class TextViewPair {
    /**
     * Both references are fixed at construction, and the pair holds no other state.
     */
    public final TextView textView;
    public final EqualizerPreset controller;

    public TextViewPair(final TextView textView, final EqualizerPreset controller) {
        this.textView = textView;
        this.controller = controller;
    }
}
