/*
 * Holds an icon with its label and a mutable enabled flag starting true.
 */
package unnamed;

import android.graphics.drawable.Icon;

public final class IconItem {
    public final Icon icon;
    public final String label;
    public boolean enabled = true;

    public IconItem(Icon icon, String label) {
        this.icon = icon;
        this.label = label;
    }
}
