package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Opens or closes a foldable section of the colour picker dialog when its header is tapped:
 * kind 0 the RGB sliders, any other kind the wallpaper palette adjustments. The header arrow
 * follows the state.
 */
public final class SectionToggleListener implements View.OnClickListener {
    public final ColorPickerDialog owner;
    public final TextView header;
    public final byte kind;

    public SectionToggleListener(ColorPickerDialog owner, TextView header, byte kind) {
        this.owner = owner;
        this.header = header;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        LinearLayout section = kind == 0 ? owner.rgbLayout : owner.wallpaperAdjustLayout;
        if (section == null) {
            return;
        }
        boolean expand = section.getVisibility() != View.VISIBLE;
        section.setVisibility(expand ? View.VISIBLE : View.GONE);
        owner.setArrowIndicator(header, expand);
    }
}
