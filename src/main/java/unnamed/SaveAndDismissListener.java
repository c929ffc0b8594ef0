/*
 * Handles the confirm click of a number-picker dialog. It writes the picked value through
 * PathUtils, refreshes either the widget-side or the app-side shortcuts depending on the landscape
 * flag, updates all home-screen widgets, and then closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.NumberPicker;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class SaveAndDismissListener implements View.OnClickListener {
    public final VolumePanelMain activity;
    public final Dialog dialog;
    public final boolean landscape;
    public final NumberPicker picker;
    public final SharedPreferences prefs;

    public SaveAndDismissListener(
            VolumePanelMain activity,
            boolean landscape,
            SharedPreferences prefs,
            NumberPicker picker,
            Dialog dialog) {
        this.activity = activity;
        this.landscape = landscape;
        this.prefs = prefs;
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View _unused) {
        VolumePanelMain activity = this.activity;
        boolean landscape = this.landscape;
        if (landscape) {
            // In landscape mode applyPanelState runs for the current appWidgetId both before the
            // value is saved and again after the shortcuts are saved.
            activity.applyPanelState(activity.appWidgetId);
        }
        int value = picker.getValue();
        SharedPreferences prefs = this.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        // PathUtils writes into the editor opened here, and the single apply that follows commits
        // whatever it put there.
        PathUtils.putNumericValue(prefs, editor, value);
        editor.apply();
        if (landscape) {
            activity.saveWidgetShortcuts();
            activity.applyPanelState(activity.appWidgetId);
            activity.refreshWidgetFavoriteApps();
        } else {
            activity.updateFavoriteAppSlots();
            VolumePanelUtils.refreshShortcutsAndTiles(activity);
        }
        VolumePanelWidget.updateAllWidgets(activity.getApplicationContext());
        // The widget configuration is rebound only on the non-landscape path, and only when a
        // widgetOpts view exists in the current layout.
        if (!landscape && activity.findViewById(R.id.widgetOpts) != null) activity.bindWidgetConfiguration();
        // Dismissal runs last, after every save and refresh above.
        this.dialog.dismiss();
    }
}
