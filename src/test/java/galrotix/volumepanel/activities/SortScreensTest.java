/*
 * Checks the sorting screens and pickers that write to the VolPanelSettings preferences and read
 * them back. The panel and shortcut tests reorder the activity's in-memory list the way a drop
 * would, call finish to save, then build a new activity or the VolumePanel service to read the
 * order. The widget test checks grid rows for a given column count. The icon picker and app
 * blacklist tests wait for background loads with await, click an item, then read the stored
 * preference. Robolectric gives each test a fresh application, so preferences written in one test
 * do not carry into the next.
 */
package galrotix.volumepanel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.function.BooleanSupplier;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.VolumePanel;

import unnamed.AppEntry2;
import unnamed.IconItem;
import unnamed.PathUtils;
import unnamed.ShortcutIconClickListener;

@RunWith(RobolectricTestRunner.class)
public class SortScreensTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE. The tests seed and read the VolPanelSettings file through this
        // handle.
        prefs = app.getSharedPreferences("VolPanelSettings", 0);
    }

    /** Runs the main looper until the background load has reported (AsyncTask posts back). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 20 ms, roughly four seconds of sleeping, before the assertion below
        // reports a timeout. done is checked first, so no time is spent once the load has
        // finished.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Each idle runs whatever callbacks the background work has posted to the main looper
            // so far.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("background load did not finish", done.getAsBoolean());
    }

    /**
     * Casts each element of the raw list to IconItem, so any other element type fails with
     * ClassCastException.
     */
    private static ArrayList<String> labels(ArrayList items) {
        ArrayList<String> out = new ArrayList<>();
        for (Object item : items) {
            out.add(((IconItem) item).label);
        }
        return out;
    }

    @Test
    public void panelOrderMadeInSortPanelsIsSavedAndReadByThePanel() {
        SortPanels sorter = Robolectric.buildActivity(SortPanels.class).setup().get();
        // Defaults: alarm, media, ring, cast and call are shown, in the default order.
        assertEquals("[alarm, media, ring, cast, call]", labels(sorter.panelItems).toString());
        // What a drop of "ring" on the first panel does (SortPanelsDragListener).
        sorter.panelItems.add(0, sorter.panelItems.remove(2));
        // Trace: remove(2) takes ring out of [alarm, media, ring, cast, call] and add(0, …) gives
        // [ring, alarm, media, cast, call]. finish then saves that order, followed by the three
        // hidden panels.
        sorter.finish();
        // Hidden panels keep a slot after the shown ones.
        assertEquals("ring,alarm,media,cast,call,bright,sys,notif", prefs.getString("volumePanelItems", null));

        // A second SortPanels reads the saved order back and leaves the hidden panels out of its
        // list.
        SortPanels again = Robolectric.buildActivity(SortPanels.class).setup().get();
        assertEquals("[ring, alarm, media, cast, call]", labels(again.panelItems).toString());
        ServiceController<VolumePanel> service = Robolectric.buildService(VolumePanel.class,
                new Intent(app, VolumePanel.class).putExtra("down", true));
        // enabledStreams is read straight after startCommand; ring, alarm and media must follow
        // the order saved above.
        ArrayList<String> streams = service.create().startCommand(0, 1).get().enabledStreams();
        // Runs work the service posted to the main looper before the service is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(streams.toString(), streams.indexOf("ring") < streams.indexOf("alarm"));
        assertTrue(streams.toString(), streams.indexOf("alarm") < streams.indexOf("media"));
        service.destroy();
    }

    @Test
    public void shortcutOrderMadeInSortShortcutsIsSavedAndReadBack() {
        // Store install source, set before SortShortcuts is built.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        SortShortcuts sorter = Robolectric.buildActivity(SortShortcuts.class).setup().get();
        int vp = sorter.indexOfShortcut("vp");
        int ring = sorter.indexOfShortcut("ring");
        // Precondition: vp comes before ring by default, so the move below really changes the
        // order.
        assertTrue(vp >= 0 && vp < ring);
        // What a drop of "ring" on "vp" does (ReorderDragListener).
        sorter.shortcuts.add(vp, sorter.shortcuts.remove(ring));
        sorter.finish();

        String saved = prefs.getString("volumeShortcuts", "");
        // The saved value is a single string, so comparing indexOf positions shows ring was
        // written before vp.
        assertTrue(saved, saved.indexOf("ring") < saved.indexOf("vp"));
        SortShortcuts again = Robolectric.buildActivity(SortShortcuts.class).setup().get();
        assertTrue(again.indexOfShortcut("ring") < again.indexOfShortcut("vp"));
    }

    @Test
    public void widgetShortcutSorterGivesTheProfilesShortcutThreeColumns() {
        // commit writes synchronously, so both flags are in place before the activity is built.
        prefs.edit().putBoolean("widgetUsePanelShortcuts", true).putBoolean("showProfileShortcut", true).commit();
        Intent intent = new Intent(app, SortWidgetShortcuts.class)
                .putExtra("galrotix.volumepanel.extra.WIDGET_ACTION_IDS", new String[]{"profiles", "mute", "vp"})
                .putExtra("galrotix.volumepanel.extra.WIDGET_SHORTCUT_COLUMNS", 3);
        // Three ids in three columns would fit in one row. A count of two means profiles took a
        // full row on its own and mute and vp share the second.
        SortWidgetShortcuts sorter = Robolectric.buildActivity(SortWidgetShortcuts.class, intent).setup().get();
        // Profiles fills the first row; the other two share the second.
        assertEquals(2, ((GridLayout) sorter.findViewById(R.id.gridView)).getRowCount());
    }

    @Test
    public void iconPickedInShortcutIconPickerIsStoredForThatShortcut() throws InterruptedException {
        // 86,400,000 ms is one day, so the custom-shortcut unlock is still valid while the test
        // runs. Slot 2 below is within the count of 2.
        prefs.edit().putInt("favoriteAppShortcutCount", 2)
                .putLong("rewardedUnlockUntil_custom_app_shortcuts", System.currentTimeMillis() + 86_400_000L)
                .commit();
        Intent intent = new Intent(app, ShortcutIconPicker.class).putExtra("favorite_app_slot", 2);
        ShortcutIconPicker picker = Robolectric.buildActivity(ShortcutIconPicker.class, intent).setup().get();
        // Icons load in the background; waits until the filtered list has at least one item.
        await(() -> !picker.filteredItems.isEmpty());

        View row = picker.iconAdapter.getView(0, null, picker.iconGrid);
        // The listener is built directly on the picker and given the first row, as a grid click
        // would be.
        new ShortcutIconClickListener(picker).onItemClick(picker.iconGrid, row, 0, 0);
        // Storing the icon and finishing come after more background work, so the test waits for
        // isFinishing before reading preferences.
        await(() -> picker.isFinishing());

        assertFalse(prefs.getString("favoriteAppShortcutCustomIcon2", "").isEmpty());
        assertNotNull(PathUtils.getCustomIcon(prefs, 2));
        // Only slot 2 was written; slot 1 has no key at all.
        assertFalse(prefs.contains("favoriteAppShortcutCustomIcon1"));
    }

    /**
     * Builds a launcher entry for a package with no real app behind it, setting only the fields
     * this test relies on.
     */
    private static ResolveInfo launcherApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = label;
        return info;
    }

    @Test
    public void appBlacklistListsInstalledAppsAndTickingOneStoresIt() throws InterruptedException {
        // A one-day unlock, so the exclusion feature can be used.
        prefs.edit().putLong("rewardedUnlockUntil_app_exclusions", System.currentTimeMillis() + 86_400_000L).commit();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Zulu is registered before Alpha. Alpha coming first in allApps therefore shows the list
        // is sorted alphabetically, not kept in query order.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, launcherApp("com.example.zulu", "Zulu"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, launcherApp("com.example.alpha", "Alpha"));

        // A list saved before: a change to it must be written again, not only changed in memory.
        prefs.edit().putStringSet("volBlacklist", Collections.singleton("com.example.removed")).commit();
        ArrayList<String> written = new ArrayList<>();
        // Records each key the preferences file reports as changed.
        SharedPreferences.OnSharedPreferenceChangeListener watcher = (changed, key) -> written.add(key);
        prefs.registerOnSharedPreferenceChangeListener(watcher);

        AppBlacklist blacklist = Robolectric.buildActivity(AppBlacklist.class).setup().get();
        // Waits until both registered apps have loaded.
        await(() -> blacklist.allApps.size() >= 2);
        AppEntry2 first = (AppEntry2) blacklist.allApps.get(0);
        // As these assertions show, AppEntry2's packageName holds the label and activityName holds
        // the package name.
        assertEquals("Alpha", first.packageName);
        assertEquals("com.example.alpha", first.activityName);
        assertFalse(first.enabled);

        // A null view is passed because the handler is expected to work from position 0 alone.
        blacklist.onItemClick(blacklist.gridView, null, 0, 0);
        Set<String> stored = prefs.getStringSet("volBlacklist", null);
        assertTrue(stored.contains("com.example.alpha"));
        assertFalse(stored.contains("com.example.zulu"));
        assertTrue(((AppEntry2) blacklist.adapter.getItem(0)).enabled);
        // The listener fires only on a real write, so this fails if the set was only changed in
        // memory.
        assertTrue(written.contains("volBlacklist"));
    }
}
