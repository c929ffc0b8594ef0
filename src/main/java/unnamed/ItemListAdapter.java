/*
 * Binds item entries to rows inflated from a given layout, reusing views through a holder kept in
 * each row's tag. The checkable flag decides whether rows show a checkbox and a selected state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import galrotix.volumepanel.R;

public final class ItemListAdapter extends ArrayAdapter {
    public final Activity activity;
    public final int layoutRes;
    public final boolean checkable;

    public ItemListAdapter(Activity activity, int layoutRes, ArrayList appList, boolean checkable) {
        super(activity, layoutRes, appList);
        this.activity = activity;
        this.layoutRes = layoutRes;
        this.checkable = checkable;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        ItemViewHolder viewHolder;
        boolean hasLabel;
        // Only fresh rows are inflated and looked up; recycled rows reuse the holder in their tag,
        // so every row passed in must come from this layout.
        if (view == null) {
            view = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutRes, viewGroup, false);
            viewHolder = new ItemViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.imgItem);
            viewHolder.label = (TextView) view.findViewById(R.id.txtItem);
            viewHolder.summary = (TextView) view.findViewById(R.id.txtSummary);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) view.getTag();
        }
        AppEntry2 entry = (AppEntry2) getItem(position);
        String label = entry.label;
        String packageName = entry.packageName;
        // A null, empty or whitespace-only label counts as absent.
        if (label != null && !label.trim().isEmpty()) {
            hasLabel = true;
        } else {
            hasLabel = false;
        }
        view.setSelected(this.checkable && entry.enabled);
        // Example: packageName "Foo\nBar" with label "x" reads "Foo Bar, x"; without a label, the
        // raw packageName is read unchanged.
        view.setContentDescription(hasLabel ? packageName.replace('\n', ' ') + ", " + label : packageName);
        viewHolder.checkBox.setVisibility(this.checkable ? View.VISIBLE : View.GONE);
        // The checked state is set even when the box is hidden.
        viewHolder.checkBox.setChecked(entry.enabled);
        viewHolder.icon.setImageDrawable(entry.icon);
        // The main text shows entry.packageName, and the summary shows entry.label.
        viewHolder.label.setText(packageName);
        TextView textView = viewHolder.summary;
        // Layouts without txtSummary leave this null, so the summary step is skipped.
        if (textView != null) {
            textView.setText(hasLabel ? label : "");
            viewHolder.summary.setVisibility(hasLabel ? View.VISIBLE : View.GONE);
        }
        return view;
    }
}
