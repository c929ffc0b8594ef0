package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one ItemListAdapter row, kept in the row's tag so they are looked up once.
 */
public final class ItemViewHolder {
    public ImageView icon;
    public TextView label;
    public TextView summary;
    public CheckBox checkBox;
}
