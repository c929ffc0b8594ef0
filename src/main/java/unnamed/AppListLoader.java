/*
 * Builds, off the main thread, the list of entries a FavoriteAppPicker shows, then hands it to
 * that picker on the main thread. doInBackground chooses one of three sources from the picker's
 * alarmMode and profileMode flags and from mode. The sources are launcher (or alarm) apps with one
 * row per package, every accessible activity of installed packages, or custom tiles followed by
 * CREATE_SHORTCUT activities. In plain mode each source leaves out what slots 1 to 10, other than
 * the picker's own slot, already hold. onPostExecute and onCancelled touch the picker only while
 * its loadTask field still points at this task, so a superseded load cannot overwrite a newer one.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.FavoriteAppPicker;
import galrotix.volumepanel.services.QSAccService;

public final class AppListLoader extends AsyncTask {
   public final FavoriteAppPicker picker;
   /**
    * 1 selects custom tiles and shortcuts, and 2 selects single activities. Any other value
    * selects the app list, and so does alarm or profile mode on the picker, whatever the mode.
    */
   public final int mode;

   public AppListLoader(FavoriteAppPicker picker, int mode) {
      this.picker = picker;
      this.mode = mode;
   }

   @Override
   public final Object doInBackground(Object[] params) {
      FavoriteAppPicker ga = this.picker;
      // The nested tests route the work three ways. Plain mode with mode 1 reaches the outermost
      // else (tiles). Plain mode with mode 2 reaches the inner else (activities). Every other case
      // builds the app list right here.
      if ((ga.alarmMode || ga.profileMode) || this.mode != 1) {
         if ((ga.alarmMode || ga.profileMode) || this.mode != 2) {
         List<AppEntry2> out = new ArrayList<>();
         PackageManager pm = ga.getPackageManager();
         List<ResolveInfo> list;
         // Alarm mode lists alarm apps from AudioUtils instead of querying launcher activities.
         if (ga.alarmMode) {
            list = AudioUtils.getAlarmAppResolves(ga);
         } else {
            list = FavoriteAppPicker.queryActivitiesCompat(pm,
                  new Intent("android.intent.action.MAIN", null).addCategory("android.intent.category.LAUNCHER"), 0);
         }
         HashSet<String> seen = new HashSet<>();
         List<ResolveInfo> additionalApps = (list == null ? Collections.emptyList() : list);
         for (ResolveInfo ai : additionalApps) {
            // Cancelling stops the scan, and the partial list is then returned unsorted below.
            if (this.isCancelled()) {
               break;
            }
            // Any exception while handling one entry skips only that entry, not the whole load.
            try {
               if (ai == null || ai.activityInfo == null) {
                  continue;
               }
               if (ai.activityInfo.applicationInfo == null) {
                  continue;
               }
               String packName = ai.activityInfo.applicationInfo.packageName;
               // Only plain app mode excludes used slots. If the picker edits slot 5 and slot 3 is
               // an "app" slot holding package P, P is skipped; while editing slot 3 itself, P
               // stays listed.
               if (!ga.alarmMode && !ga.profileMode) {
                  if (packName != null) {
                     boolean inUse = false;
                     for (int slot = 1; slot <= 10; slot++) {
                        if (slot == ga.slot) {
                           continue;
                        }
                        if ("app".equals(PathUtils.getSlotType(slot, ga.prefs))
                              && packName.equals(PathUtils.getSlotPackage(slot, ga.prefs))) {
                           inUse = true;
                           break;
                        }
                     }
                     if (inUse) {
                        continue;
                     }
                  }
               }
               boolean remoteTarget = false;
               // Profile mode drops packages the profile's bucket does not apply to, packages
               // isTrackablePackage rejects, and packages already added to the profile.
               if (ga.profileMode) {
                  if (!ProfileUtils.isBucketApplicable(ga, ga.prefs, ga.profileId, packName)) {
                     remoteTarget = true;
                  } else if (!QSAccService.isTrackablePackage(ga, packName)) {
                     remoteTarget = true;
                  } else if (ga.addedPackages.contains(packName)) {
                     remoteTarget = true;
                  }
               }
               if (remoteTarget) {
                  continue;
               }
               // The first ResolveInfo per package wins, so a package with two launcher activities
               // yields one row.
               if (seen.contains(packName)) {
                  continue;
               }
               seen.add(packName);
               Drawable icon;
               try {
                  icon = ai.activityInfo.loadIcon(pm);
               } catch (Exception ex) {
                  icon = AudioUtils.getDrawable(ga, R.mipmap.error_emoji);
               }
             
               // For an activity-alias, targetActivity names the real activity, so the stored
               // class points at it rather than at the alias.
               String className = (ai.activityInfo.targetActivity != null) ? ai.activityInfo.targetActivity : ai.activityInfo.name;
               String label = String.valueOf(ai.activityInfo.loadLabel(pm));
               out.add(new AppEntry2(label, icon, packName, className, false));
            } catch (Exception ex) {
               continue;
            }
         }
         if (!this.isCancelled()) {
            Collections.sort(out, FavoriteAppPicker.pickerConfig);
            // In alarm-clock selection mode, offer a "system default" row at the top.
            if (ga.alarmMode) {
               // With exactly one alarm app the list comes back empty and the saved choice is
               // cleared. onPostExecute then shows a toast and closes the picker. With two apps
               // the list has three rows, the system default first.
               if (out.size() <= 1) {
                  // At most one alarm app: clear any prior selection and
                  // return an empty list.
                  AudioUtils.saveAlarmApp(ga.prefs, "", "");
                  out.clear();
                  return out;
               }
               String defaultTitle = ga.getString(R.string.system_default);
               Drawable defaultIcon = AudioUtils.getDrawable(ga, R.drawable.alarm);
               // Prepend at index 0 — AppEntry2 with empty packName stands
               // for the system default.
               out.add(0, new AppEntry2(defaultTitle, defaultIcon, "", "", false));
            }
            return out;
         } else {
            return out;
         }
         } else {
         List<AppEntry2> out = new ArrayList<>();
         PackageManager pm = ga.getPackageManager();
         HashSet<String> seen = new HashSet<>();
         // Icon ConstantState cache per package
         final HashMap<String, Drawable.ConstantState> iconCache = new HashMap<>();
         List<PackageInfo> installedPkgs;
         try {
            // API level 33 and later take the PackageInfoFlags overload; older releases take the
            // int flags.
            if (Build.VERSION.SDK_INT >= 33) {
               installedPkgs = pm.getInstalledPackages(PackageManager.PackageInfoFlags.of(PackageManager.GET_ACTIVITIES));
            } else {
               installedPkgs = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
            }
         } catch (RuntimeException ignored) {
            // A failing package query yields an empty list instead of ending the task.
            installedPkgs = Collections.emptyList();
         }
         List<PackageInfo> pkgList = (installedPkgs == null ? Collections.emptyList() : installedPkgs);
         for (PackageInfo pi : pkgList) {
            if (this.isCancelled()) return out;
            // The picker's own package is never offered.
            if (pi == null || ga.getPackageName().equals(pi.packageName)) continue;
            if (pi.activities == null) continue;
            for (ActivityInfo actInfo : pi.activities) {
               if (this.isCancelled()) return out;
               if (!ga.isActivityAccessible(actInfo)) continue;
               String key = actInfo.packageName + "/" + actInfo.name;
               // The key is package/class, so a component reported twice is listed once.
               if (!seen.add(key)) continue;
               // Skip activities already assigned to another slot
               boolean inUse = false;
               if (actInfo.packageName != null && actInfo.name != null) {
                  ComponentName cn = new ComponentName(actInfo.packageName, actInfo.name);
                  String compFlat = cn.flattenToString();
                  // Slots of type "activity" store a flattened ComponentName, so the comparison
                  // uses the same flattened form.
                  for (int slot = 1; slot <= 10; slot++) {
                     if (slot == ga.slot) continue;
                     if ("activity".equals(PathUtils.getSlotType(slot, ga.prefs))
                           && compFlat.equals(ga.prefs.getString(PathUtils.slotKey(slot), ""))) {
                        inUse = true;
                        break;
                     }
                  }
               }
               if (inUse) continue;
               String label = FavoriteAppPicker.loadAppLabel(pm, actInfo);
               String shortName = actInfo.name;
               // Package "com.x" with activity "com.x.MainActivity" shows ".MainActivity". If the
               // name equals the package, stripping leaves "" and the full name is kept.
               if (shortName != null && !shortName.trim().isEmpty()) {
                  // Strip leading package name
                  String pkg = actInfo.packageName;
                  if (pkg != null && shortName.startsWith(pkg)) {
                     shortName = shortName.substring(pkg.length());
                     if (shortName.isEmpty()) shortName = actInfo.name;
                  }
               } else {
                  shortName = "";
               }
               // Cache getApplicationIcon per package
               Drawable icon = null;
               // A package with five activities costs one getApplicationIcon call plus five
               // newDrawable calls.
               Drawable.ConstantState cachedCs = iconCache.get(actInfo.packageName);
               if (cachedCs != null) {
                  icon = cachedCs.newDrawable(ga.getResources());
               } else {
                  try {
                     icon = pm.getApplicationIcon(actInfo.packageName);
                  } catch (PackageManager.NameNotFoundException |
                           RuntimeException e2) {
                     icon = pm.getDefaultActivityIcon();
                  }
                  if (icon == null) {
                     icon = AudioUtils.getDrawable(ga, R.mipmap.error_emoji);
                  }
                  // Each entry gets its own Drawable built from the shared ConstantState instead
                  // of sharing one instance.
                  if (icon != null && icon.getConstantState() != null) {
                     iconCache.put(actInfo.packageName, icon.getConstantState());
                     icon = icon.getConstantState().newDrawable(ga.getResources());
                  }
               }
               out.add(new AppEntry2(label, shortName, icon, actInfo.packageName, actInfo.name, false));
            }
         }
         // Cancellation returns early inside the loops, so reaching this line means every package
         // was read.
         Collections.sort(out, FavoriteAppPicker.pickerConfig);
         return out;
         }

         } else {
         // Custom tile / system shortcut mode: custom tiles plus CREATE_SHORTCUT activities
         List<AppEntry2> out = new ArrayList<>();
         // Phase 1: custom tiles
         ArrayList<PackageEntry> customTiles = PanelUtils.buildCustomTiles(ga);
         for (PackageEntry tile : customTiles) {
            if (this.isCancelled()) break;
            boolean inUse = false;
            // A tile with an empty package name is never matched against "system" slots.
            if (!tile.packageName.isEmpty()) {
               for (int slot = 1; slot <= 10; slot++) {
                  if (slot == ga.slot) continue;
                  if ("system".equals(PathUtils.getSlotType(slot, ga.prefs))
                        && tile.packageName.equals(PathUtils.getSlotValue(slot, ga.prefs))) {
                     inUse = true;
                     break;
                  }
               }
            }
            if (inUse) continue;
            Drawable tileIcon = PanelUtils.getCustomTileIcon(ga, tile.packageName);
            // The "system:" prefix marks tile rows in the package field, and the summary becomes
            // the second line.
            out.add(new AppEntry2(tile.label, tile.summary, tileIcon, "system:" + tile.packageName, "", false));
         }
         // Phase 2: CREATE_SHORTCUT activities
         if (!this.isCancelled()) {
            List<AppEntry2> shortcutEntries = new ArrayList<>();
            PackageManager pm = ga.getPackageManager();
            List<ResolveInfo> shortcuts = FavoriteAppPicker.queryActivitiesCompat(pm,
               new Intent("android.intent.action.CREATE_SHORTCUT"), PackageManager.MATCH_DEFAULT_ONLY);
            HashSet<String> seen = new HashSet<>();
            List<ResolveInfo> shortcutList = (shortcuts == null ? Collections.emptyList() : shortcuts);
            // Records whether the loop read every shortcut before a cancel stopped it.
            boolean completed = true;
            for (ResolveInfo ri : shortcutList) {
               if (this.isCancelled()) {
                  completed = false;
                  break;
               }
               ActivityInfo actInfo = (ri == null ? null : ri.activityInfo);
               if (!ga.isActivityAccessible(actInfo)) continue;
               String key = actInfo.packageName + "/" + actInfo.name;
               if (!seen.add(key)) continue;
               String label = FavoriteAppPicker.loadAppLabel(pm, actInfo);
               String shortcutHint = ga.getString(R.string.app_action_provider_summary);
               Drawable icon = null;
               try {
                  icon = actInfo.loadIcon(pm);
               } catch (RuntimeException e3) {
                  // Fall through to default
               }
               if (icon == null) icon = pm.getDefaultActivityIcon();
               if (icon == null) icon = AudioUtils.getDrawable(ga, R.mipmap.error_emoji);
               shortcutEntries.add(new AppEntry2(label, shortcutHint, icon, actInfo.packageName, actInfo.name, false));
            }
            // Shortcuts are sorted only when the whole list was read
            if (completed) {
               Collections.sort(shortcutEntries, FavoriteAppPicker.pickerConfig);
            }
            // Tiles stay first in the order buildCustomTiles gave them, and shortcuts follow.
            out.addAll(shortcutEntries);
         }
         return out;
      }
   }

   @Override
   public final void onPostExecute(Object o) {
      ArrayList result = (ArrayList) o;
      FavoriteAppPicker ga = this.picker;
      // A different loadTask means a newer load replaced this one, so its result is dropped.
      if (ga.loadTask != this) return;
      ga.loadTask = null;
      if (this.isCancelled()) return;
      if (ga.isFinishing() || ga.isDestroyed()) return;
      if (ga.gridView == null || ga.adapter == null) return;
      // allItems is replaced, not appended to, so repeated loads never duplicate rows.
      ga.allItems.clear();
      if (result != null) {
         ga.allItems.addAll(result);
      }
      // Re-apply the current search text to the new items
      CharSequence q = (ga.searchView == null) ? "" : ga.searchView.getQuery();
      ga.filterItems(q != null ? q.toString() : "");
      // The grid fades in from fully transparent once the items are in place.
      ga.gridView.setAlpha(0);
      ga.gridView.setVisibility(View.VISIBLE);
      ga.gridView.animate().alpha(1);
      ga.dismissProgress();

      // An empty alarm list means at most one alarm app exists, so there is nothing to choose.
      if (ga.alarmMode && ga.allItems.isEmpty()) {
         Toast.makeText(ga, R.string.alarm_app_single_default, Toast.LENGTH_SHORT).show();
         ga.finish();
         return;
      }
      super.onPostExecute(result);
   }

   @Override
   public final void onCancelled(Object o) {
      ArrayList result = (ArrayList) o;
      FavoriteAppPicker ga = this.picker;
      // The task reference is cleared only if it is still current, and progress is dismissed only
      // while the picker's views are alive.
      if (ga.loadTask == this) {
         ga.loadTask = null;
         if (!ga.isFinishing() && !ga.isDestroyed() && ga.gridView != null && ga.adapter != null) {
            ga.dismissProgress();
         }
      }
      super.onCancelled(result);
   }

}
