/*
 * Applies a loaded typeface to one of two slots of its target: mode 0 the primary slot, any other
 * mode the secondary one. The target is refreshed with false only when the update call reports
 * true.
 */
package unnamed;

import android.graphics.Typeface;

public final class TypefaceCallback {

    public final byte mode;
    public final TypefaceTarget target;

    public TypefaceCallback(TypefaceTarget typefaceTarget, byte mode) {
        this.mode = mode;
        this.target = typefaceTarget;
    }

    public final void applyTypeface(Typeface typeface) {
        TypefaceTarget target = this.target;
        switch (this.mode) {
            default: {
                if (target.updateSecondaryTypeface(typeface)) {
                    target.refresh(false);
                }
                return;
            }
            // Case 0 leaves the switch and reaches the primary path below.
            case 0: 
        }
        if (target.updatePrimaryTypeface(typeface)) {
            target.refresh(false);
        }
    }
}
