/*
 * Fills a view outline from one of two sources. Kind 0 treats target as a Chip and copies its chip
 * drawable's outline; any other kind treats target as an Outline and copies it directly.
 */
package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final byte kind;
    public final Object target;

    public ChipOutlineProvider(Object target, byte kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        byte kind = this.kind;

        Object target = this.target;
        switch(kind) {
            case 0:
                break;
            default:
                // The stored Outline is copied into the view's outline on every call.
                outline.set(((Outline)target));
                return;
        }

        // Without a chip drawable the outline is made fully transparent.
        ChipDrawable drawable = (ChipDrawable) ((Chip)target).getChipDrawable();
        if(drawable != null) {
            drawable.getOutline(outline);
            return;
        }

        outline.setAlpha(0f);

    }
}
