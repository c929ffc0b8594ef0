package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Buttons of the colour picker dialog, chosen by kind: 0 a wallpaper swatch (its tag holds the
 * colour), 1 cancel, 2 apply. Kind 3 is the listener of the dialog's picker view: a colour picked
 * on the wheel goes through the dialog's applyColor, which updates the controls and tells the
 * dialog's callback.
 */
public final class ButtonClickListener implements View.OnClickListener, ActionListener {
    public final ColorPickerDialog owner;
    public final byte kind;

    public ButtonClickListener(ColorPickerDialog owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ColorPickerDialog dialog = this.owner;
        switch (kind) {
            case 0: {
                Object tag = view.getTag();
                if (tag instanceof Integer) {
                    dialog.applyColor((Integer) tag, true);
                }
                return;
            }
            case 1:
                // Cancel: the callback gets the starting colour back, since every change was
                // already passed on while the user picked.
                dialog.callback.onColorChanged(dialog.initialColour);
                dialog.dismiss();
                return;
            default: {
                // Apply: the colour joins the front of the recent colours (eight at most, no
                // repeats), then the dialog closes.
                int colour = dialog.pickerView != null ? dialog.pickerView.color : dialog.initialColour;
                ArrayList recent = dialog.loadRecentColors();
                recent.remove(Integer.valueOf(colour));
                recent.add(0, Integer.valueOf(colour));
                StringBuilder history = new StringBuilder();
                for (int i = 0; i < recent.size() && i < 8; i++) {
                    if (i > 0) {
                        history.append(',');
                    }
                    history.append(String.format(Locale.US, "%08X", (Integer) recent.get(i)));
                }
                SharedPreferences prefs = dialog.context.getSharedPreferences("example_color_picker", Context.MODE_PRIVATE);
                prefs.edit().putString("recent_colours", history.toString()).apply();
                dialog.callback.onColorSelected(colour);
                dialog.dismiss();
            }
        }
    }

    /** Kind 3: a colour picked on the picker view. */
    @Override
    public void onAction(int colour) {
        owner.applyColor(colour, true);
    }
}
