/*
 * Runs one of three follow-up steps for FavoriteAppPicker, picked by the action byte, and each
 * step first dismisses the given dialog. Action 0 opens ShortcutIconPicker for a result. Action 1
 * leaves custom tile editing and starts loading. Any other value builds and shows a confirmation
 * dialog for the picker's current slot, with remove or clear wording. That dialog's buttons,
 * cancel and dismiss events are wired to further listener objects that get the same picker.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.FavoriteAppPicker;
import galrotix.volumepanel.activities.ShortcutIconPicker;

public final class FavoritePickerAction implements Runnable {
    // selects which picker action run() performs
    public final byte action;
    /**
     * The activity each branch works on; it is also the Context for the intent, the strings and
     * the new dialog.
     */
    public final FavoriteAppPicker picker;
    /**
     * The dialog that every branch dismisses before doing its own work.
     */
    public final Dialog dialog;

    public FavoritePickerAction(FavoriteAppPicker picker, Dialog dialog, byte action) {
        this.action = action;
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        byte action = this.action;
        FavoriteAppPicker picker = this.picker;
        Dialog dialog = this.dialog;
        switch (action) {
            case 0 -> {
                AppComparator config = FavoriteAppPicker.pickerConfig;
                dialog.dismiss();
                Intent shortcutPicker = new Intent(picker, ShortcutIconPicker.class);
                // Carries the slot being edited and the current widget tile assignments into
                // ShortcutIconPicker.
                shortcutPicker.putExtra("favorite_app_slot", picker.slot);
                shortcutPicker.putExtra("widget_custom_tile_assignments", picker.widgetAssignments);
                // Request code 2132 identifies this launch when Android delivers the result back
                // to the picker's onActivityResult.
                picker.startActivityForResult(shortcutPicker, 2132);
            }
            case 1 -> {
                AppComparator config = FavoriteAppPicker.pickerConfig;
                dialog.dismiss();
                picker.editingCustomTile = false;
                // The loading flag guards startLoading, so a tap during a running load does not
                // start a second one.
                if (!picker.loading) {
                    picker.loading = true;
                    picker.startLoading();
                }
            }
            // Catches action 2 and every other byte value.
            default -> {
                AppComparator config = FavoriteAppPicker.pickerConfig;
                dialog.dismiss();
                String slotLabel = PathUtils.getShortcutLabel(picker, picker.prefs, picker.slot);
                // removeCustomTileFromList picks the remove or the clear wording for the title,
                // the message and the confirm button. The message is formatted with the slot's
                // shortcut label, and the slot's shortcut icon heads the dialog.
                Dialog confirmDialog = ProfileUtils.createDialog(
                    picker,
                    PathUtils.getShortcutIcon(picker, picker.prefs, picker.slot),
                    picker.getString(picker.removeCustomTileFromList ? R.string.custom_tile_remove_title : R.string.custom_tile_clear_title),
                    picker.getString(picker.removeCustomTileFromList ? R.string.custom_tile_remove_message : R.string.custom_tile_clear_message, slotLabel),
                    picker.getString(picker.removeCustomTileFromList ? R.string.custom_tile_action_remove : R.string.custom_tile_action_clear),
                    picker.getString(R.string.cancel),
                    null,
                    false
                );
                // The picker keeps a reference to the open confirmation dialog before its
                // listeners are attached.
                picker.editDialog = confirmDialog;
                ((TextView) confirmDialog.findViewById(R.id.yesButton)).setOnClickListener(new ShortcutClickListener(picker, confirmDialog, (byte) 0));
                ((TextView) confirmDialog.findViewById(R.id.noButton)).setOnClickListener(new ShortcutClickListener(picker, confirmDialog, (byte) 1));
                confirmDialog.setOnCancelListener(new DialogCancelListener(picker, (byte) 0));
                confirmDialog.setOnDismissListener(new DialogDismissListener2((byte) 1, picker, confirmDialog));
                confirmDialog.show();
            }
        }
    }
}
