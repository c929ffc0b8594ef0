/*
 * Routes SearchView query text to one of three picker activities, chosen by the mode byte given at
 * construction. Mode 0 filters the blacklist's app grid here, mode 1 delegates to
 * FavoriteAppPicker.filterApps, and any other value delegates to ShortcutIconPicker.filterItems.
 * The activity is cast to the matching class on every callback, so the mode must match the
 * activity passed in or a ClassCastException follows.
 */
package unnamed;

import android.app.Activity;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.Locale;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.AppBlacklist;
import galrotix.volumepanel.activities.FavoriteAppPicker;
import galrotix.volumepanel.activities.ShortcutIconPicker;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final Activity activity;
    public final byte mode;

    public SearchQueryListener(Activity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        final String query = newText;

        switch (mode) {
            case 0: {
                AppBlacklist appBlacklist = (AppBlacklist) activity;
                // Filtering restarts from the full list on every keystroke, so deleting characters
                // widens the results again rather than narrowing an already filtered list.
                appBlacklist.filteredApps = appBlacklist.allApps;
                ArrayList<AppEntry2> filteredModelList = new ArrayList<>();
                for (int i = 0; i < appBlacklist.filteredApps.size(); i++) {
                    final String appName = String.valueOf(((AppEntry2) appBlacklist.filteredApps.get(i)).packageName);
                    final String title = String.valueOf(((AppEntry2) appBlacklist.filteredApps.get(i)).label);
                    final String packageName = String.valueOf(((AppEntry2) appBlacklist.filteredApps.get(i)).activityName);
                    // Case-insensitive substring match against any of the three fields; an empty
                    // query matches every entry and restores the whole list.
                    if (appName.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault())) ||
                            title.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault())) ||
                            packageName.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()))) {
                        filteredModelList.add((AppEntry2) appBlacklist.filteredApps.get(i));
                    }
                }
                appBlacklist.filteredApps = filteredModelList;
                // A fresh adapter is built and set on the grid each time instead of updating the
                // old one.
                appBlacklist.adapter = new ItemListAdapter(appBlacklist, R.layout.grid_item_apps_check, appBlacklist.filteredApps, true);
                appBlacklist.gridView.setAdapter(appBlacklist.adapter);
                return false;
            }
            case 1: {
                FavoriteAppPicker favoriteAppPicker = (FavoriteAppPicker) activity;
                AppComparator favoriteAppPicker1 = FavoriteAppPicker.pickerState;
                favoriteAppPicker.filterApps(query);
                return false;
            }
            default: {
                ShortcutIconPicker shortcutIconPicker = (ShortcutIconPicker) activity;
                int i = ShortcutIconPicker.pickerMode;
                shortcutIconPicker.filterItems(query);
                // Returning true marks the change as handled; modes 0 and 1 return false and leave
                // SearchView's default behaviour in place.
                return true;
            }
        }
    }

    @Override
    public final boolean onQueryTextSubmit(String newText) {
        // Only the shortcut picker reacts to submit, re-running the same filter; the other modes
        // return false so SearchView handles submission itself.
        final String query = newText;
        switch (mode) {
            case 0:
                break;
            case 1:
                break;
            default:
                ShortcutIconPicker shortcutIconPicker = (ShortcutIconPicker) activity;
                int i = ShortcutIconPicker.pickerMode;
                shortcutIconPicker.filterItems(query);
                return true;
        }
        return false;
    }
}
