/*
 * Font-loading callback whose kind byte decides how the untyped target is treated. Kind 0 expects
 * a Chip: a retrieved font sets the chip's text again and forces layout and redraw, while a
 * failure is ignored. Any other kind expects a FontRequestHolder: a failure, or a retrieval with
 * the flag false, marks the holder loaded and calls its listener if the reference still yields
 * one.
 */
package unnamed;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

public final class FontCallback extends BottomSheetBehavior2 {
    public final byte kind;
    public final Object target;

    public FontCallback(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void skipIndex(int i) {
    }

    @Override
    public final void onFontRetrievalFailed(int i) {
        switch (this.kind) {
            case 0:
                break;
            default:
                FontRequestHolder fontRequestHolder = (FontRequestHolder) this.target;
                fontRequestHolder.loaded = true;
                LoadListener listener = (LoadListener) fontRequestHolder.listenerRef.get();
                if (listener != null) {
                    listener.onLoaded();
                }
        }
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean z) {
        switch (this.kind) {
            case 0:
                Chip chip = (Chip) this.target;
                ChipConfig chipConfig = chip.k;
                // The text is set to customText when useCustomText is on, otherwise to the chip's
                // current text; requestLayout and invalidate then make the chip measure and draw
                // it again.
                chip.setText(chipConfig.useCustomText ? chipConfig.customText : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
            default:
                // When z is true nothing happens: the holder is not marked loaded and no listener
                // runs.
                if (!z) {
                    FontRequestHolder fontRequestHolder = (FontRequestHolder) this.target;
                    fontRequestHolder.loaded = true;
                    LoadListener listener = (LoadListener) fontRequestHolder.listenerRef.get();
                    if (listener != null) {
                        listener.onLoaded();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
