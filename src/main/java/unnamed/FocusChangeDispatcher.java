/*
 * Sends focus changes to one of three targets chosen by kind. Kind 0 refreshes an
 * EndIconDelegate's icon visibility, kind 1 rewrites a ColorPickerDialog's hex field on focus
 * loss, and any other kind updates a DropdownIconDelegate.
 */
package unnamed;

import android.view.View;

public final class FocusChangeDispatcher implements View.OnFocusChangeListener {
    public final byte kind;
    public final Object target;

    public FocusChangeDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                EndIconDelegate iconDelegate = (EndIconDelegate) this.target;
                iconDelegate.updateIconVisibility(iconDelegate.shouldShowIcon());
                return;
            case 1:
                ColorPickerDialog dialog = (ColorPickerDialog) this.target;
                // Only on focus loss and with a picker view present, so the field is left alone
                // while it has focus.
                if (!hasFocus && dialog.pickerView != null) {
                    dialog.updateHexField(dialog.pickerView.color);
                    return;
                }
                return;
            default:
                DropdownIconDelegate dropdownDelegate = (DropdownIconDelegate) this.target;
                dropdownDelegate.editTextFocused = hasFocus;
                dropdownDelegate.refreshIconState();
                // Losing focus also unchecks the icon and clears popupDirty.
                if (!hasFocus) {
                    dropdownDelegate.setIconChecked(false);
                    dropdownDelegate.popupDirty = false;
                    return;
                }
                return;
        }
    }
}
