/*
 * A tap in the icon grid takes the drawable shown in the item's imgItem view and passes it to
 * loadCustomIcon, with a null first argument.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ShortcutIconPicker;

// Applies the tapped icon unless an icon is still being loaded.
public final class ShortcutIconClickListener implements AdapterView.OnItemClickListener {

	public final ShortcutIconPicker activity;

	public ShortcutIconClickListener(ShortcutIconPicker activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long identifier) {
		ImageView icon = view.findViewById(R.id.imgItem);
		// Items that have no imgItem view are ignored.
		if (icon != null && activity.imageLoadTask == null) {
			activity.loadCustomIcon(null, icon.getDrawable());
		}
	}
}
