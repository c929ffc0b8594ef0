/*
 * Click handler for the shortcut-sorting screen that changes the number of grid columns by one.
 * Direction 0 adds a column only while below computeMaxColumns; any other direction removes one
 * only while above 1. After each change it saves the count for the current orientation, clears the
 * checkbox, refreshes the label, rebuilds the grid and updates the home-screen widgets. Example:
 * with 3 columns and a maximum of 4, direction 0 gives 4; pressing again leaves 4.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import galrotix.volumepanel.activities.SortWidgetShortcuts;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class ShortcutMoveListener implements View.OnClickListener {

    public final byte direction;
    public final SortWidgetShortcuts activity;

    public final CheckBox checkBox;

    public final TextView label;
    public ShortcutMoveListener(SortWidgetShortcuts activity, CheckBox checkBox, TextView textView, byte direction) {
        this.direction = direction;
        this.activity = activity;
        this.checkBox = checkBox;
        this.label = textView;
    }

    @Override
    public final void onClick(View view) {
        TextView textView = this.label;
        SharedPreferences sharedPreferences = this.activity.targetPrefs;
        CompoundButton compoundButton = this.checkBox;
        SortWidgetShortcuts sortWidgetShortcuts = this.activity;
        switch (direction) {
            case 0:
                // The check is strict, so the count can reach the maximum but never exceed it.
                if (sortWidgetShortcuts.computeMaxColumns() > sortWidgetShortcuts.columns) {
                    sortWidgetShortcuts.columns += 1;
                    // The count is saved per orientation through the horizontal flag.
                    IconHelper.saveColumns(sharedPreferences, sortWidgetShortcuts.horizontal, sortWidgetShortcuts.columns);
                    compoundButton.setChecked(false);
                    sortWidgetShortcuts.updateColumnsLabel(textView);
                    sortWidgetShortcuts.rebuildGrid();
                    // Widgets are updated after the new count has been saved.
                    VolumePanelWidget.updateWidgets(sortWidgetShortcuts.getApplicationContext());
                }
                break;
            default:
                // Never goes below one column.
                if (sortWidgetShortcuts.columns > 1) {
                    sortWidgetShortcuts.columns -= 1;
                    IconHelper.saveColumns(sharedPreferences, sortWidgetShortcuts.horizontal, sortWidgetShortcuts.columns);
                    compoundButton.setChecked(false);
                    sortWidgetShortcuts.updateColumnsLabel(textView);
                    sortWidgetShortcuts.rebuildGrid();
                    VolumePanelWidget.updateWidgets(sortWidgetShortcuts.getApplicationContext());
                }
                break;
        }
    }
}
