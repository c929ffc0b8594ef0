package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the hex field of the colour picker dialog: keeps its text in "#" + hex form and, once
 * it holds six (RRGGBB) or eight (AARRGGBB) hex digits, applies that colour. Changes the dialog
 * makes itself (suppressUpdates) are ignored.
 */
public final class HexTextWatcher implements TextWatcher {
    public final ColorPickerDialog owner;

    public HexTextWatcher(ColorPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        ColorPickerDialog dialog = this.owner;
        if (dialog.suppressUpdates) {
            return;
        }
        dialog.suppressUpdates = true;
        dialog.sanitizeHex(editable);
        dialog.suppressUpdates = false;
        String digits = editable.toString().substring(editable.length() > 0 && editable.charAt(0) == '#' ? 1 : 0);
        if (digits.length() != 6 && digits.length() != 8) {
            return;
        }
        int colour;
        try {
            colour = ColorPickerDialog.parseHexColor(digits);
        } catch (NumberFormatException e) {
            return;
        }
        if (!dialog.showAlpha) {
            colour = Color.rgb(Color.red(colour), Color.green(colour), Color.blue(colour));
        }
        // The field keeps what the user typed; only the other controls follow.
        dialog.applyColor(colour, false);
    }
}
