package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.SortShortcuts;
import galrotix.volumepanel.widgets.VolumePanelWidget;

/**
 * Lowers the shortcut grid's column count by one, down to 1 (the counterpart of
 * {@link ColumnCountClickListener}). The new count is stored as fixed, so automatic fitting is
 * switched off.
 */
public final class MinusClickListener implements View.OnClickListener {
    public final SortShortcuts activity;
    public final boolean horizontal;
    public final CheckBox autoFit;
    public final TextView columnsText;

    public MinusClickListener(SortShortcuts activity, boolean horizontal, CheckBox autoFit, TextView columnsText) {
        this.activity = activity;
        this.horizontal = horizontal;
        this.autoFit = autoFit;
        this.columnsText = columnsText;
    }

    @Override
    public final void onClick(View view) {
        SortShortcuts activity = this.activity;
        int count = activity.columnCount - 1;
        // At one column a click does nothing.
        if (count >= 1) {
            activity.columnCount = count;
            IconHelper.saveColumns(activity.prefs, horizontal, count);
            autoFit.setChecked(false);
            columnsText.setText(activity.getResources().getString(R.string.columns, activity.columnCount));
            activity.rebuildGrid();
            VolumePanelWidget.updateAll(activity.getApplicationContext());
        }
    }
}
