/*
 * Plain holder with public, settable slots for one row's icon, title, subtitle and check box
 * views.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class RowViewHolder {

    public ImageView icon;

    public TextView title;

    public TextView subtitle;

    public CheckBox checkBox;

}
