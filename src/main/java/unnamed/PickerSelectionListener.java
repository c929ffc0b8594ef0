package unnamed;

import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import galrotix.volumepanel.activities.FavoriteAppPicker;
import galrotix.volumepanel.activities.ShortcutIconPicker;

/**
 * Handles a tab selection by mode: 0 a FavoriteAppPicker, 1 a ShortcutIconPicker, any other value
 * a ViewPager.
 */
public final class PickerSelectionListener implements TabLayout.OnTabSelectedListener {
    public final KeyEvent.Callback target;
    public final byte mode;

    public PickerSelectionListener(KeyEvent.Callback target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        switch (mode) {
            case 0: {
                FavoriteAppPicker picker = (FavoriteAppPicker) target;
                int itemPosition = tab.getPosition();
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
                picker.selectedTab = tab.getPosition();
                picker.reloadApps();
                break;
            }
            default: {
                int itemPosition = tab.getPosition();
                ViewPager view = (ViewPager) target;
                view.setCurrentItem(itemPosition);
                break;
            }
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        // Leaving a tab needs no work; the newly selected tab does the loading.
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        // Selecting the current tab again changes nothing.
    }
}
