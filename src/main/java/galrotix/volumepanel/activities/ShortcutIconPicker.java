/*
 * Lets the user choose the icon for one favourite shortcut slot, numbered 1 to 10: from a
 * searchable grid of entries, from an image returned by another activity, or by resetting to the
 * default. The intent extras select the slot and one of two preference files, and onCreate
 * finishes early if the slot is unusable. reloadApps starts a ShortcutIconLoader and
 * loadCustomIcon starts a ShortcutImageLoader, both on the thread pool, and setLoading disables
 * the controls while a load runs. saveCustomIcon writes or removes the slot's icon string,
 * refreshes shortcuts or widgets, and finishes with RESULT_OK. The selected tab and the pending
 * image URI survive recreation through the saved instance state.
 */
package galrotix.volumepanel.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Locale;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.widgets.VolumePanelWidget;

import unnamed.ActionClickListener2;
import unnamed.AppEntry2;
import unnamed.Registration;
import unnamed.CloseClickListener;
import unnamed.IconOptionListener;
import unnamed.ItemListAdapter;
import unnamed.PathUtils;
import unnamed.PickerSelectionListener;
import unnamed.AudioUtils;
import unnamed.ProfileUtils;
import unnamed.SearchQueryListener;
import unnamed.SettingsUtil;
import unnamed.ShortcutIconClickListener;
import unnamed.ShortcutIconLoader;
import unnamed.ShortcutImageLoader;
import unnamed.VolumePanelUtils;

public class ShortcutIconPicker extends Activity {
    /** Read into an unused local by SearchQueryListener (a remain, like VolumePanelMain.KEY_BYTES). */
    public static final int pickerMode = 0;

    /**
     * Used only as the getSharedPreferences mode (0 is MODE_PRIVATE), not as a request code.
     */
    private static final int NO_REQUEST = 0;
    /**
     * The only request code onActivityResult accepts.
     */
    private static final int REQ_PICK_ICON_IMAGE = 2132;

    /**
     * allItems holds every loaded entry; filteredItems is the subset shown by the adapter and is
     * rebuilt by filterItems.
     */
    public final ArrayList<AppEntry2> allItems = new ArrayList<>();
    public final ArrayList<AppEntry2> filteredItems = new ArrayList<>();
    public SharedPreferences prefs;
    public ItemListAdapter iconAdapter;
    public ShortcutIconLoader appLoadTask;
    public ShortcutImageLoader imageLoadTask;
    public Registration loader;
    public TextView subtitleView;
    public TextView imageOptionView;
    public TextView defaultOptionView;
    public SearchView searchView;
    public GridView iconGrid;
    public int accentColor;
    public int selectedTab;
    /**
     * Read from the intent in onCreate, where values outside 1 to 10 finish the activity.
     */
    public int favoriteSlot;
    public Uri pendingImageUri;
    /**
     * True selects the widget shortcut-targets preference file and skips refreshShortcutsAndTiles
     * on save.
     */
    public boolean forWidgetTile;

    /**
     * A width of 0 with weight 1 makes every row added to the same parent share the width equally.
     */
    public final TextView addOptionRow(LinearLayout parent, int textId, Runnable action) {
        TextView row = new TextView(this);
        row.setText(textId);
        row.setTextColor(accentColor);
        row.setTextSize(14f);
        row.setGravity(Gravity.CENTER);
        row.setMinHeight(dpToPx(56));
        row.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
        row.setBackgroundResource(R.drawable.settings_row_foreground);
        row.setFocusable(true);
        row.setOnClickListener(new ActionClickListener2(action, (byte) 2));
        parent.addView(row, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F));
        return row;
    }

    /**
     * Rounds to the nearest pixel; at density 2.75, 56 dp gives 154 px and 8 dp gives 22 px.
     */
    public final int dpToPx(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Matching is on the package or activity name, case-insensitive under Locale.ROOT so no
     * locale-specific case mapping applies. For example, " Cam " becomes "cam". An empty query
     * matches every item because contains("") is true.
     */
    public final void filterItems(String query) {
        String normalized = query.trim().toLowerCase(Locale.ROOT);
        filteredItems.clear();
        for (AppEntry2 item : allItems) {
            if (item.packageName.toLowerCase(Locale.ROOT).contains(normalized) ||
                    item.activityName.toLowerCase(Locale.ROOT).contains(normalized)) {
                filteredItems.add(item);
            }
        }
        iconAdapter.notifyDataSetChanged();
    }

    /**
     * Only one image load runs at a time; a request is ignored while imageLoadTask is non-null.
     */
    public final void loadCustomIcon(Uri uri, Drawable fallbackIcon) {
        if (imageLoadTask != null) {
            return;
        }
        setLoading(true);
        imageLoadTask = new ShortcutImageLoader(this, uri, fallbackIcon);
        imageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The old loader is cancelled with interruption, and allItems is emptied and filtered first so
     * the grid clears at once; this reads searchView, so searchView must already be set.
     */
    public final void reloadApps() {
        if (appLoadTask != null) {
            appLoadTask.cancel(true);
        }
        allItems.clear();
        filterItems(searchView.getQuery().toString());
        appLoadTask = new ShortcutIconLoader(this);
        appLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Availability, the slot and the length limit are checked again here. An empty string removes
     * the key, restoring the default icon; anything longer than 524,288 characters is rejected
     * with a toast. For slot 3, the key is "favoriteAppShortcutCustomIcon3".
     */
    public final void saveCustomIcon(String rawBitmap) {
        if (!ProfileUtils.isCustomShortcutsAvailable(this)) {
            Toast.makeText(this, R.string.custom_shortcut_icon_failed, Toast.LENGTH_LONG).show();
            return;
        }
        SharedPreferences settings = prefs;
        int slot = favoriteSlot;
        if (!PathUtils.isValidSlot(slot) || !PathUtils.isSlotUsable(slot, settings) ||
                rawBitmap.length() > 524288) {
            Toast.makeText(this, R.string.custom_shortcut_icon_failed, Toast.LENGTH_LONG).show();
            return;
        }
        SharedPreferences.Editor editor = settings.edit();
        String key = "favoriteAppShortcutCustomIcon" + slot;
        if (rawBitmap.isEmpty()) {
            editor.remove(key);
        } else {
            editor.putString(key, rawBitmap);
        }
        editor.apply();
        if (!forWidgetTile) {
            VolumePanelUtils.refreshShortcutsAndTiles(this);
        }
        // Widgets are updated in both modes.
        VolumePanelWidget.updateWidgets(getApplicationContext());
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Disables the grid and both option rows while a load runs, and the subtitle switches to the
     * loading text.
     */
    public final void setLoading(boolean loading) {
        iconGrid.setEnabled(!loading);
        imageOptionView.setEnabled(!loading);
        defaultOptionView.setEnabled(!loading);
        subtitleView.setText(loading ? R.string.custom_shortcut_icon_loading : R.string.custom_shortcut_change_icon_summary);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored silently; an OK result without a
        // data URI shows a failure toast.
        if (requestCode != REQ_PICK_ICON_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        if (data != null && data.getData() != null) {
            // Kept so onSaveInstanceState can store it and onCreate can restart the load after
            // recreation.
            pendingImageUri = data.getData();
            loadCustomIcon(pendingImageUri, null);
            return;
        }
        Toast.makeText(this, R.string.custom_shortcut_icon_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SharedPreferences preferences = getSharedPreferences("VolPanelSettings", NO_REQUEST);
        boolean dark = preferences.getBoolean("appDark", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                preferences.getBoolean("autoDarkApp", true)) {
            dark = VolumePanelUtils.isNightMode(this, dark);
        }
        setTheme(dark ? R.style.AppTheme : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
        favoriteSlot = getIntent().getIntExtra("favorite_app_slot", 0);
        forWidgetTile = getIntent().getBooleanExtra("widget_custom_tile_assignments", false);
        // The settings file is used for theme flags in both modes; only the slot data may come
        // from the widget file.
        prefs = forWidgetTile ? getSharedPreferences("VolumePanelWidgetShortcutTargets", NO_REQUEST) : preferences;
        // Finishing here happens before any view field is set; onDestroy checks each task and the
        // registration for null.
        if (!ProfileUtils.isCustomShortcutsAvailable(this) || favoriteSlot < 1 || favoriteSlot > 10 ||
                !PathUtils.isSlotUsable(favoriteSlot, prefs)) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            // Any saved tab value other than 1 falls back to tab 0.
            selectedTab = savedInstanceState.getInt("icon_tab", 0) == 1 ? 1 : 0;
            String savedUri = savedInstanceState.getString("icon_image");
            if (savedUri != null) {
                pendingImageUri = Uri.parse(savedUri);
            }
        }
        setContentView(R.layout.app_drawer);
        AudioUtils.setStatusBarTransparent(this, dark);
        AudioUtils.applyViewPadding(findViewById(R.id.appDrawerRoot));
        // The returned registration is unregistered in onDestroy.
        loader = SettingsUtil.registerBackCallback(this, new IconOptionListener(this, (byte) 0));

        ((TextView) findViewById(R.id.title)).setText(R.string.custom_shortcut_icon_title);
        ((ImageView) findViewById(R.id.header)).setImageResource(R.drawable.ic_edit_black_24dp);
        subtitleView = findViewById(R.id.subtitle);
        subtitleView.setText(R.string.custom_shortcut_change_icon_summary);
        TextView cancel = findViewById(R.id.cancel);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new CloseClickListener(this, (byte) 8));

        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.accent, value, true);
        // The accent attribute may resolve to a colour resource or to a raw colour value; a
        // resourceId of 0 means data already holds the colour.
        accentColor = value.resourceId == 0 ? value.data : getColor(value.resourceId);
        LinearLayout iconActions = new LinearLayout(this);
        imageOptionView = addOptionRow(iconActions, R.string.custom_shortcut_icon_image, new IconOptionListener(this, (byte) 1));
        defaultOptionView = addOptionRow(iconActions, R.string.custom_shortcut_icon_default, new IconOptionListener(this, (byte) 2));
        ((LinearLayout) findViewById(R.id.appDrawerRoot)).addView(iconActions, 1,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        iconGrid = findViewById(R.id.gridView);
        iconGrid.setEmptyView(findViewById(R.id.emptyView));
        // The adapter holds the same filteredItems list instance, so filterItems only needs to
        // notify it.
        iconAdapter = new ItemListAdapter(this, R.layout.grid_item_shortcut_icon, filteredItems, false);
        iconGrid.setAdapter(iconAdapter);
        iconGrid.setOnItemClickListener(new ShortcutIconClickListener(this));
        searchView = findViewById(R.id.searchView);
        searchView.setQueryHint(getString(R.string.custom_shortcut_icon_search));
        searchView.setOnQueryTextListener(new SearchQueryListener(this, (byte) 2));

        TabLayout tabs = findViewById(R.id.shortcutTabs);
        tabs.setVisibility(View.VISIBLE);
        TabLayout.Tab symbolsTab = tabs.newTab();
        symbolsTab.setText(R.string.custom_shortcut_icon_symbols);
        // Only the first tab added is selected on insertion; the saved selectedTab is applied just
        // below.
        tabs.addTab(symbolsTab, tabs.getTabCount() == 0);
        TabLayout.Tab appsTab = tabs.newTab();
        appsTab.setText(R.string.shortcut_tab_apps);
        tabs.addTab(appsTab, tabs.getTabCount() == 0);
        TabLayout.Tab initialTab = tabs.getTabAt(selectedTab);
        if (initialTab != null) {
            initialTab.select();
        }
        PickerSelectionListener selectionListener = new PickerSelectionListener(this, (byte) 1);
        // addOnTabSelectedListener adds the listener only when it is not registered yet.
        tabs.addOnTabSelectedListener(selectionListener);
        reloadApps();
        // Resumes an image load that was pending when the activity was recreated.
        if (pendingImageUri != null) {
            loadCustomIcon(pendingImageUri, null);
        }
    }

    @Override
    public final void onDestroy() {
        // Both background tasks are cancelled with interruption before the activity goes away.
        if (appLoadTask != null) {
            appLoadTask.cancel(true);
        }
        if (imageLoadTask != null) {
            imageLoadTask.cancel(true);
        }
        if (loader != null) {
            loader.unregister();
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        QSAccService.resetFromActivity(this);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate together with the image URI, which is stored only when present.
        outState.putInt("icon_tab", selectedTab);
        if (pendingImageUri != null) {
            outState.putString("icon_image", pendingImageUri.toString());
        }
    }

}
