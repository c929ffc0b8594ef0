/*
 * Background task that builds the list of icons a shortcut icon picker offers. Tab 0 collects
 * tinted resource icons with their labels, plus custom tiles. Any other tab lists one launcher
 * entry per installed package. The list is sorted, and on the UI thread it is appended to the
 * picker's items and filtered again against the current search text, but only if the picker is
 * still alive and this task is still its current loader.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ShortcutIconPicker;

public final class ShortcutIconLoader extends AsyncTask {
    /**
     * Held weakly so that a pending task does not keep a closed picker reachable.
     */
    public final WeakReference pickerRef;
    public final Context context;
    public final int mode;
    public final int tintColor;

    /**
     * Copies the application context, tab and tint colour on the creating thread, so
     * doInBackground never touches the picker itself.
     */
    public ShortcutIconLoader(ShortcutIconPicker picker) {
        this.pickerRef = new WeakReference(picker);
        this.context = picker.getApplicationContext();
        this.mode = picker.selectedTab;
        this.tintColor = picker.accentColor;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        ArrayList list = new ArrayList();
        int mode = this.mode;
        Context context = this.context;
        if (mode == 0) {
            // Twelve fixed pairs of label and icon resource. An icon that fails to load drops its
            // entry.
            for (int[] fArr : new int[][]{{R.string.shortcut_tab_apps, R.drawable.ic_apps_black_24dp},
                    {R.string.profile_stream_media, R.drawable.ic_baseline_music_note_24},
                    {R.string.profile_stream_alarm, R.drawable.alarm},
                    {R.string.profile_stream_call, R.drawable.ic_call_black_24dp},
                    {R.string.flash_light, R.drawable.flashon},
                    {R.string.show_lock, R.drawable.ic_lock_outline_black_24dp},
                    {R.string.vol_pan_shortcut, R.drawable.ic_settings_black_24dp},
                    {R.string.equalizer, R.drawable.ic_equalizer_24},
                    {R.string.screen_shot, R.drawable.screenshot},
                    {R.string.ring_mode, R.drawable.ring},
                    {R.string.audio_tools_recordings_title, R.drawable.ic_mic_black_24dp},
                    {R.string.custom_shortcut_icon_image, R.drawable.ic_landscape_black_24dp}}) {
                String string = context.getString(fArr[0]);
                Drawable drawable = AudioUtils.getDrawable(context, fArr[1]);
                if (drawable != null) {
                    // mutate gives this drawable its own state, so tinting it does not change
                    // other users of the same resource.
                    drawable = drawable.mutate();
                    drawable.setTint(this.tintColor);
                    // The label is passed in both the first and the third position.
                    list.add(new AppEntry2(string, drawable, string, "", false));
                }
            }

            // Custom tiles are added after the built-in entries and tinted the same way; the final
            // sort decides the display order.
            for (Object object : PanelUtils.buildCustomTiles(context)) {
                PackageEntry packageEntry = (PackageEntry) object;
                String string = packageEntry.label;
                Drawable drawable = AudioUtils.getDrawable(context, packageEntry.iconRes);
                if (drawable != null) {
                    drawable = drawable.mutate();
                    drawable.setTint(this.tintColor);
                    list.add(new AppEntry2(string, drawable, string, "", false));
                }
            }
        } else {
            PackageManager packageManager = context.getPackageManager();
            // Queries the main launcher activities. If the query throws, an empty list is returned
            // and never sorted.
            Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
            List launcherActivities;
            try {
                launcherActivities = packageManager.queryIntentActivities(intent, 0);
            } catch (RuntimeException runtimeException) {
                Log.w("ShortcutIcon", "Unable to list app icons", runtimeException);
                return list;
            }

            HashSet hashSet = new HashSet();
            Iterator iterator = launcherActivities.iterator();
            while (iterator.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
                // Cancellation stops the loop early. The entries collected so far are still sorted
                // and returned, but AsyncTask does not call onPostExecute for a cancelled task.
                if (this.isCancelled()) break;
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                // The set keeps only the first launcher activity of each package, and entries
                // without activity info are skipped.
                if (activityInfo == null || !hashSet.add(activityInfo.packageName)) continue;
                try {
                    list.add(new AppEntry2(resolveInfo.loadLabel(packageManager).toString(), resolveInfo.loadIcon(packageManager), resolveInfo.activityInfo.packageName, "", false));
                } catch (RuntimeException e) {
                    // skip apps whose label or icon cannot be loaded
                }
            }
        }
        Collections.sort(list, new AppComparator((byte) 7));
        return list;
    }

    @Override
    public final void onPostExecute(Object object) {
        ArrayList arrayList = (ArrayList) object;
        ShortcutIconPicker activity = (ShortcutIconPicker) this.pickerRef.get();
        // Results are dropped when the picker is gone, finishing or destroyed, or when a newer
        // task has replaced this one. Only the task that owns the field clears it.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (activity.appLoadTask != this) {
                return;
            }
            activity.appLoadTask = null;
            activity.allItems.addAll(arrayList);
            // Filters against the live query, so new items respect any search text typed while
            // loading.
            activity.filterItems(activity.searchView.getQuery().toString());
        }
    }
}
