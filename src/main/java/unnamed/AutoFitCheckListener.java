package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.SortShortcuts;
import galrotix.volumepanel.widgets.VolumePanelWidget;

/**
 * The "fit columns automatically" box of the shortcut sorter. Ticked, the stored column count
 * for the layout (vertical or horizontal) is removed and the count is worked out again; unticked,
 * the current count is stored as fixed. The plus/minus row is shown only for a fixed count.
 */
public final class AutoFitCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SortShortcuts activity;
    public final boolean horizontal;
    public final TextView columnsView;
    public final LinearLayout columnsControl;
    public final byte kind;

    public AutoFitCheckListener(SortShortcuts activity, boolean horizontal, TextView columnsView,
                                LinearLayout columnsControl, byte kind) {
        this.activity = activity;
        this.horizontal = horizontal;
        this.columnsView = columnsView;
        this.columnsControl = columnsControl;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        SortShortcuts activity = this.activity;
        SharedPreferences prefs = activity.prefs;
        if (checked) {
            prefs.edit().remove(IconHelper.columnsKey(horizontal)).apply();
            activity.columnCount = activity.computeColumns(activity.shortcuts == null ? 0 : activity.shortcuts.size());
        } else {
            IconHelper.saveColumns(prefs, horizontal, activity.columnCount);
        }
        columnsControl.setVisibility(checked ? View.GONE : View.VISIBLE);
        columnsView.setText(activity.getResources().getString(R.string.columns, activity.columnCount));
        activity.rebuildGrid();
        VolumePanelWidget.updateAll(activity.getApplicationContext());
    }
}
