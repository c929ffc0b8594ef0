/*
 * Handles the three buttons of a dialog in the favourite app picker: mode 0 removes or clears the
 * selected shortcut slot, mode 1 closes the dialog and opens the edit dialog, and other modes
 * close the dialog and finish the activity. When removeCustomTileFromList is set, removal shifts
 * the preferences of every later slot down by one and lowers favoriteAppShortcutCount. It also
 * rewrites the comma-separated volumeShortcuts order so the removed id disappears and higher app
 * ids are renumbered. Otherwise only that slot's preferences are cleared. Both paths then notify
 * widgets, show a toast, return RESULT_OK and finish.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.FavoriteAppPicker;

public final class ShortcutClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final FavoriteAppPicker picker;
    public final byte mode;

    public ShortcutClickListener(FavoriteAppPicker activity, Dialog activityDialog, byte mode) {
        this.mode = mode;
        this.picker = activity;
        this.dialog = activityDialog;
    }

    @Override
    public final void onClick(View v) {
        byte mode = this.mode;
        Dialog dialog = this.dialog;
        FavoriteAppPicker activity = this.picker;
        switch (mode) {
            case 0:
                AppComparator pickerConfig = FavoriteAppPicker.pickerConfig;
                boolean removeCustom = activity.removeCustomTileFromList;
                SharedPreferences sp = activity.prefs;
                int slot = activity.slot;

                if (removeCustom) {
                    int currentN = PathUtils.getShortcutCount(sp);
                    // An invalid slot, or one above the stored count, returns early, leaving the
                    // dialog open and the preferences unchanged.
                    if (!PathUtils.isValidSlot(slot) || slot > currentN) {
                        return;
                    }
                    SharedPreferences.Editor ed = sp.edit();

                    // Shift every later slot down by one.
                    for (int i = slot; i < 10; i++) {
                        // Each pass clears slot i and then moves slot i+1's values into it;
                        // removing slot 3 moves 4 to 3, 5 to 4 and so on up to 10 to 9.
                        int j = i + 1;
                        PathUtils.clearSlot(ed, i);
                        PathUtils.moveValue(sp, ed, "favoriteAppShortcutCustomIcon" + j, "favoriteAppShortcutCustomIcon" + i);
                        PathUtils.moveValue(sp, ed, PathUtils.packageKey(j), PathUtils.packageKey(i));
                        PathUtils.moveValue(sp, ed, PathUtils.activityKey(j), PathUtils.activityKey(i));
                        PathUtils.moveValue(sp, ed, PathUtils.labelKey(j), PathUtils.labelKey(i));
                        PathUtils.moveValue(sp, ed, PathUtils.iconKey(j), PathUtils.iconKey(i));
                        PathUtils.moveValue(sp, ed, PathUtils.iconResKey(j), PathUtils.iconResKey(i));
                        PathUtils.moveValue(sp, ed, PathUtils.uriKey(j), PathUtils.uriKey(i));
                        PathUtils.moveValue(sp, ed, PathUtils.intentKey(j), PathUtils.intentKey(i));
                        PathUtils.moveValue(sp, ed, PathUtils.typeKey(j), PathUtils.typeKey(i));
                        PathUtils.moveValue(sp, ed, PathUtils.extrasKey(j), PathUtils.extrasKey(i));
                    }

                    // Slot 10 has no later slot to take values from, so it is cleared outright.
                    PathUtils.clearSlot(ed, 10);

                    int nextN = currentN - 1;
                    ed.putInt("favoriteAppShortcutCount", nextN);

                    // If the key is missing the built-in default order is used, and the null check
                    // falls back to the same list.
                    String keys = sp.getString("volumeShortcuts", "profiles,equalizer,recording,volume_up,volume_down,media_rewind_10,media_forward_10,app1,app2,app3,app4,app5,app6,app7,app8,app9,app10,liveCap,vp,power,mute,rotate,split,lock,mediaBoost,output,bt,flash,assist,shot,ring");
                    if (keys == null) {
                        keys = "profiles,equalizer,recording,volume_up,volume_down,media_rewind_10,media_forward_10,app1,app2,app3,app4,app5,app6,app7,app8,app9,app10,liveCap,vp,power,mute,rotate,split,lock,mediaBoost,output,bt,flash,assist,shot,ring";
                    }

                    // The first pass trims tokens, drops empty ones and keeps only the first
                    // occurrence of each; for example "app1, app2,app1," becomes "app1,app2".
                    StringBuilder sb = new StringBuilder();
                    for (String token : keys.split(",")) {
                        String trimmed = token.trim();
                        if (!trimmed.isEmpty()) {
                            boolean isDuplicate = false;
                            for (String existingToken : sb.toString().split(",")) {
                                if (trimmed.equals(existingToken.trim())) {
                                    isDuplicate = true;
                                    break;
                                }
                            }
                            if (!isDuplicate) {
                                if (sb.length() > 0) {
                                    sb.append(",");
                                }
                                sb.append(trimmed);
                            }
                        }
                    }

                    keys = sb.toString();
                    StringBuilder compactedSb = new StringBuilder();
                    // The second pass drops the id returned by shortcutId(slot) and replaces an
                    // app token whose number n is above slot and at most 10 with shortcutId(n -
                    // 1); with slot 3, app4 becomes shortcutId(3), matching the shifted
                    // preferences.
                    String targetKey = PathUtils.shortcutId(slot);

                    for (String token : keys.split(",")) {
                        String trimmedToken = token.trim();
                        if (!targetKey.equals(trimmedToken)) {
                            if (trimmedToken.startsWith("app")) {
                                try {
                                    // Tokens such as "app" alone or "apple" fail to parse and are
                                    // kept unchanged.
                                    int appNum = Integer.parseInt(trimmedToken.substring(3));
                                    if (appNum > slot && appNum <= 10) {
                                        trimmedToken = PathUtils.shortcutId(appNum - 1);
                                    }
                                } catch (NumberFormatException e) {
                                }
                            }

                            // Duplicates are removed again after renaming, so the stored list
                            // never repeats an id.
                            if (!trimmedToken.isEmpty()) {
                                boolean isDuplicate = false;
                                for (String compactedToken : compactedSb.toString().split(",")) {
                                    if (trimmedToken.equals(compactedToken.trim())) {
                                        isDuplicate = true;
                                        break;
                                    }
                                }
                                if (!isDuplicate) {
                                    if (compactedSb.length() > 0) {
                                        compactedSb.append(",");
                                    }
                                    compactedSb.append(trimmedToken);
                                }
                            }
                        }
                    }

                    ed.putString("volumeShortcuts", compactedSb.toString());
                    // The slot shifts, the new count and the new order are all saved in a single
                    // apply.
                    ed.apply();
                    PathUtils.refreshShortcuts(sp);
                } else {
                    if (!PathUtils.isValidSlot(slot)) {
                        return;
                    }
                    SharedPreferences.Editor ed = sp.edit();
                    // Without list removal only this slot is cleared; the count and the shortcut
                    // order are left as they were.
                    PathUtils.clearSlot(ed, slot);
                    ed.apply();
                }

                activity.notifyWidgetsChanged();
                // The toast text depends on the same flag that chose the branch above.
                Toast.makeText(activity, activity.removeCustomTileFromList ? R.string.custom_tile_removed : R.string.custom_tile_cleared, Toast.LENGTH_SHORT).show();
                // -1 is Activity.RESULT_OK, set before finish so the caller receives it.
                activity.setResult(-1);
                dialog.dismiss();
                activity.finish();
                break;
            case 1:
                AppComparator pickerConfig1 = FavoriteAppPicker.pickerConfig;
                dialog.dismiss();
                activity.showEditDialog();
                break;
            default:
                AppComparator pickerConfig2 = FavoriteAppPicker.pickerConfig;
                dialog.dismiss();
                activity.finish();
                break;
        }
    }
}
