package unnamed;

import android.view.KeyEvent;

import galrotix.volumepanel.activities.FavoriteAppPicker;
import galrotix.volumepanel.activities.ShortcutIconPicker;

/**
 * Handles a tab selection by mode: 0 a FavoriteAppPicker, 1 a ShortcutIconPicker, any other value
 * a PagerView.
 */
public final class PickerSelectionListener implements ValueListener {
    public final KeyEvent.Callback target;
    public final byte mode;

    public PickerSelectionListener(KeyEvent.Callback target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onTabSelected(TabItem tab) {
        switch (mode) {
            case 0: {
                FavoriteAppPicker picker = (FavoriteAppPicker) target;
                int itemPosition = tab.position;
                // Selecting the tab that is already current does not reload.
                if (itemPosition != picker.selectedTab) {
                    picker.selectedTab = itemPosition;
                    picker.startLoading();
                }
                break;
            }
            case 1: {
                ShortcutIconPicker picker = (ShortcutIconPicker) target;
                // Unlike mode 0, this reloads even when the same tab is selected again.
                picker.selectedTab = tab.position;
                picker.reloadApps();
                break;
            }
            default: {
                int itemPosition = tab.position;
                PagerView view = (PagerView) target;
                view.setCurrentItem(itemPosition);
                break;
            }
        }
    }
}
