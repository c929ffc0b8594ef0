/*
 * Click handler that raises a shortcut-sorting screen's column count by one, up to maxColumns. It
 * saves the new value, resets the checkbox, and refreshes the label, the grid and every widget.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.SortShortcuts;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class ColumnCountClickListener implements View.OnClickListener {
    public final SortShortcuts activity;
    public final int maxColumns;
    public final boolean isWidget;
    public final CheckBox checkBox;
    public final TextView columnsText;

    public ColumnCountClickListener(SortShortcuts sortShortcuts,
                                    int maxColumns,
                                    boolean isWidget,
                                    CheckBox checkBox,
                                    TextView textView) {
        this.activity = sortShortcuts;
        this.maxColumns = maxColumns;
        this.isWidget = isWidget;
        this.checkBox = checkBox;
        this.columnsText = textView;
    }

    @Override
    public final void onClick(View view) {
        int def = SortShortcuts.DEFAULT_VALUE;
        SortShortcuts activity = this.activity;
        // The new count is checked before it is stored, so clicks at the limit do nothing.
        // Example: with maxColumns 5, a count of 4 becomes 5, and the next click computes 6 and is
        // ignored.
        int count = activity.columnCount + 1;
        if (count <= this.maxColumns) {
            activity.columnCount = count;
            // The value is saved before any UI changes, and isWidget is passed through to
            // saveColumns.
            IconHelper.saveColumns(activity.prefs, this.isWidget, count);
            this.checkBox.setChecked(false);
            String string = activity.getResources().getString(R.string.columns, activity.columnCount);
            this.columnsText.setText(string);
            // The grid rebuild and the widget refresh come last, once columnCount and the label
            // already hold the new value.
            activity.rebuildGrid();
            VolumePanelWidget.updateAll(activity.getApplicationContext());
        }
    }
}
