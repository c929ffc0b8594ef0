/*
 * Switches the panel page when a popup menu item is chosen, treating menu item ids as one-based
 * page numbers.
 */
package unnamed;

import android.view.MenuItem;
import android.widget.PopupMenu;

import galrotix.volumepanel.VolumePanelMain;

public final class PanelMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final VolumePanelMain panel;

    public PanelMenuItemClickListener(VolumePanelMain panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Item id 1 selects page 0; returning true marks the click as handled.
        panel.selectPage(item.getItemId() - 1, true);
        return true;
    }
}
