package galrotix.volumepanel.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import galrotix.volumepanel.R;
import galrotix.volumepanel.widgets.VolumePanelWidget;

import unnamed.AppComparator;
import unnamed.AppEntry2;
import unnamed.AppListLoader;
import unnamed.AudioUtils;
import unnamed.DialogCancelListener;
import unnamed.DialogDismissListener2;
import unnamed.FavoritePickerAction;
import unnamed.ItemListAdapter;
import unnamed.PathUtils;
import unnamed.PickerAction;
import unnamed.PickerSelectionListener;
import unnamed.ProfileUtils;
import unnamed.Registration;
import unnamed.SearchQueryListener;
import unnamed.SettingsUtil;

/**
 * Chooses what a favourite slot opens (an app, one of its activities, a custom tile or a
 * shortcut), the alarm app ("picker_mode" alarm_app) or an app for an audio-profile bucket
 * (profile_app). A slot that already holds something first shows the edit dialog.
 * Rows are AppEntry2: packageName holds the shown title, activityName the package (or
 * "system:" + tile) and summary the activity class.
 */
public class FavoriteAppPicker extends Activity implements AdapterView.OnItemClickListener {

    /** Row order: by title, ignoring case (AppListLoader sorts with it). */
    public static final AppComparator pickerConfig = new AppComparator((byte) 7);
    public static final AppComparator pickerState = pickerConfig;

    public final ArrayList<AppEntry2> allItems = new ArrayList<>();
    public final ArrayList<AppEntry2> filteredItems = new ArrayList<>();
    /** Packages the profile bucket already has; they are not offered again. */
    public final HashSet<String> addedPackages = new HashSet<>();
    public SharedPreferences prefs;
    public AppListLoader loadTask;
    /** The back callback (PickerAction 0 closes the picker), unregistered in onDestroy. */
    public Registration backCallback;
    public ItemListAdapter adapter;
    public GridView gridView;
    public SearchView searchView;
    public View progressView;
    public Dialog dialog;
    public Dialog editDialog;
    public String profileId;
    public String profileLabel;
    public int slot;
    /** 0 apps, 1 custom tiles and shortcut providers, 2 every accessible activity. */
    public int selectedTab;
    public boolean alarmMode;
    public boolean profileMode;
    /** The slot belongs to the widget's own shortcuts ("VolumePanelWidgetShortcutTargets"). */
    public boolean widgetAssignments;
    public boolean editingCustomTile;
    public boolean loading;
    /** Removing (rather than clearing) a slot also closes the gap in the slot list. */
    public boolean removeCustomTileFromList;

    public static List<ResolveInfo> queryActivitiesCompat(PackageManager pm, Intent intent, int flags) {
        // From API 33 the flags are passed as ResolveInfoFlags.
        if (Build.VERSION.SDK_INT >= 33) {
            return pm.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(flags));
        }
        return pm.queryIntentActivities(intent, flags);
    }

    /** The activity's own label, else its app's label, else the class name. */
    public static String loadAppLabel(PackageManager pm, ActivityInfo info) {
        try {
            CharSequence label = info.loadLabel(pm);
            if (label != null && label.length() > 0) {
                return label.toString();
            }
        } catch (RuntimeException ignored) {
        }
        return info.name != null ? info.name : "";
    }

    /** Only exported, enabled activities that need no permission can be started from a slot. */
    public final boolean isActivityAccessible(ActivityInfo info) {
        if (info == null || info.packageName == null || info.name == null) {
            return false;
        }
        if (getPackageName().equals(info.packageName)) {
            return false;
        }
        return info.exported && info.enabled && (info.permission == null || info.permission.isEmpty());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SharedPreferences settings = getSharedPreferences("VolPanelSettings", 0);
        boolean dark = settings.getBoolean("appDark", true);
        if (Build.VERSION.SDK_INT >= 28 && settings.getBoolean("autoDarkApp", true)) {
            dark = (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                    == android.content.res.Configuration.UI_MODE_NIGHT_YES;
        }
        setTheme(dark ? R.style.AppTheme : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String mode = intent.getStringExtra("picker_mode");
        alarmMode = "alarm_app".equals(mode);
        profileMode = "profile_app".equals(mode);
        profileId = intent.getStringExtra("profile_bucket_id");
        profileLabel = intent.getStringExtra("profile_bucket_label");
        slot = intent.getIntExtra("favorite_app_slot", intent.getIntExtra("slot", 0));
        widgetAssignments = intent.getBooleanExtra("widget_custom_tile_assignments", false);
        prefs = widgetAssignments ? getSharedPreferences("VolumePanelWidgetShortcutTargets", 0) : settings;
        // Alarm and profile choices are kept in the main preferences.
        if (alarmMode || profileMode) {
            prefs = settings;
        }
        if (!alarmMode && !profileMode && !PathUtils.isValidSlot(slot)) {
            finish();
            return;
        }
        if (profileMode) {
            if (profileId == null) {
                finish();
                return;
            }
            addedPackages.addAll(ProfileUtils.getAppsForBucket(this, prefs, profileId));
        }
        if (savedInstanceState != null) {
            selectedTab = Math.max(0, Math.min(2, savedInstanceState.getInt("picker_tab", 0)));
        }
        setContentView(R.layout.activity_favorite_app_picker);
        backCallback = SettingsUtil.registerBackCallback(this, new PickerAction(this, (byte) 0));
        ((TextView) findViewById(R.id.title)).setText(profileMode && profileLabel != null ? profileLabel : getString(R.string.select_apps));
        progressView = findViewById(R.id.progress);
        gridView = findViewById(R.id.gridView);
        gridView.setEmptyView(findViewById(R.id.emptyView));
        adapter = new ItemListAdapter(this, R.layout.grid_item_favorite_app, filteredItems, false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchQueryListener(this, (byte) 1));
        TabLayout tabs = findViewById(R.id.shortcutTabs);
        // Alarm and profile pickers list launcher apps only, so they get no tabs.
        if (alarmMode || profileMode) {
            tabs.setVisibility(View.GONE);
        } else {
            tabs.addTab(tabs.newTab().setText(R.string.shortcut_tab_apps), selectedTab == 0);
            tabs.addTab(tabs.newTab().setText(R.string.favorite_picker_tab_shortcuts), selectedTab == 1);
            tabs.addTab(tabs.newTab().setText(R.string.favorite_picker_tab_activities), selectedTab == 2);
            tabs.addOnTabSelectedListener(new PickerSelectionListener(this, (byte) 0));
        }
        // A slot that already holds a target is edited first; otherwise the list loads at once.
        if (!alarmMode && !profileMode && PathUtils.hasFavoriteApp(slot, prefs)) {
            editingCustomTile = true;
            showEditDialog();
        } else {
            new PickerAction(this, (byte) 1).run();
        }
    }

    /** Cancels a running load and starts one for the selected tab. */
    public final void startLoading() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        gridView.setVisibility(View.INVISIBLE);
        loadTask = new AppListLoader(this, selectedTab);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void refreshList() {
        loading = true;
        startLoading();
    }

    public final void dismissProgress() {
        loading = false;
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Case-insensitive substring match on the title, the package and the class; an empty query
     * keeps every row.
     */
    public final void filterItems(String query) {
        String normalized = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        filteredItems.clear();
        for (AppEntry2 item : allItems) {
            if (normalized.isEmpty()
                    || String.valueOf(item.packageName).toLowerCase(Locale.ROOT).contains(normalized)
                    || String.valueOf(item.activityName).toLowerCase(Locale.ROOT).contains(normalized)
                    || String.valueOf(item.summary).toLowerCase(Locale.ROOT).contains(normalized)) {
                filteredItems.add(item);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void filterApps(String query) {
        filterItems(query);
    }

    /**
     * The dialog for a slot that already holds a target: change its icon, pick another target,
     * or clear the slot. Cancelling it closes the picker.
     */
    public final void showEditDialog() {
        String label = PathUtils.getShortcutLabel(this, prefs, slot);
        Dialog edit = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.favorite_app_slot, slot, label))
                .setIcon(PathUtils.getShortcutIcon(this, prefs, slot))
                .setItems(new CharSequence[]{getString(R.string.custom_shortcut_icon_edit, label), getString(R.string.select),
                        getString(removeCustomTileFromList ? R.string.custom_tile_action_remove : R.string.custom_tile_action_clear)},
                        null)
                .create();
        ((AlertDialog) edit).getListView().setOnItemClickListener(new EditOptionListener(this, edit));
        edit.setOnCancelListener(new DialogCancelListener(this, (byte) 1));
        edit.setOnDismissListener(new DialogDismissListener2((byte) 0, this, edit));
        dialog = edit;
        edit.show();
    }

    /** Widgets and tiles show slot targets, so both are refreshed after a change. */
    public final void notifyWidgetsChanged() {
        VolumePanelWidget.updateWidgets(getApplicationContext());
        PathUtils.refreshTiles(this);
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        AppEntry2 item = (AppEntry2) adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (alarmMode) {
            // The "system default" row has an empty package and clears the choice.
            AudioUtils.saveAlarmApp(prefs, item.activityName, item.packageName);
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (profileMode) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            boolean saved = ProfileUtils.saveAppForProfile(this, prefs, audioManager, profileId, item.activityName);
            if (!saved) {
                Toast.makeText(this, R.string.audio_profiles_current_app_save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            setResult(RESULT_OK);
            finish();
            return;
        }
        saveSlot(item);
        notifyWidgetsChanged();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Stores a row in the slot: custom tiles as "system" (package kept with its "system:"
     * prefix), rows of the activities and shortcut tabs as "activity" with their flattened
     * component, launcher apps as "app". Any earlier target and label are dropped; a custom icon
     * stays.
     */
    public final void saveSlot(AppEntry2 item) {
        SharedPreferences.Editor editor = prefs.edit();
        String icon = prefs.getString(PathUtils.customIconKey(slot), null);
        PathUtils.clearSlot(editor, slot);
        if (icon != null) {
            editor.putString(PathUtils.customIconKey(slot), icon);
        }
        String pkg = item.activityName;
        if (pkg.startsWith("system:")) {
            editor.putString(PathUtils.typeKey(slot), "system");
            editor.putString(PathUtils.packageKey(slot), pkg);
        } else if (selectedTab != 0 && item.summary != null && !item.summary.isEmpty()) {
            editor.putString(PathUtils.typeKey(slot), "activity");
            editor.putString(PathUtils.packageKey(slot), pkg);
            editor.putString(PathUtils.activityKey(slot), new ComponentName(pkg, item.summary).flattenToString());
        } else {
            editor.putString(PathUtils.typeKey(slot), "app");
            editor.putString(PathUtils.packageKey(slot), pkg);
        }
        editor.apply();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2132: the icon picker opened from the edit dialog; the slot is done with either way.
        if (requestCode == 2132) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("picker_tab", selectedTab);
    }

    @Override
    public final void onDestroy() {
        if (backCallback != null) {
            backCallback.unregister();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (editDialog != null) {
            editDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * A choice in the edit dialog: 0 change the icon, 1 pick another target, 2 clear the slot
     * (FavoritePickerAction does each).
     */
    public static final class EditOptionListener implements AdapterView.OnItemClickListener {
        public final FavoriteAppPicker picker;
        public final Dialog dialog;

        public EditOptionListener(FavoriteAppPicker picker, Dialog dialog) {
            this.picker = picker;
            this.dialog = dialog;
        }

        @Override
        public final void onItemClick(AdapterView parent, View view, int position, long id) {
            new FavoritePickerAction(picker, dialog, (byte) Math.max(0, Math.min(2, position))).run();
        }
    }
}
