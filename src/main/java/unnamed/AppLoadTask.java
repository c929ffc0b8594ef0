package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.AppBlacklist;

/**
 * Lists the apps the blacklist screen offers: every app with a launcher entry (one row per
 * package, the app itself left out), sorted by name. A row starts ticked when its package is
 * in the blacklist. AppEntry2 keeps the shown name in packageName and the package in
 * activityName.
 */
public final class AppLoadTask extends AsyncTask {
    public final AppBlacklist activity;
    public final Set blacklist;

    public AppLoadTask(AppBlacklist activity) {
        this.activity = activity;
        // A copy, so the background thread never reads the set the screen changes.
        this.blacklist = new HashSet(activity.blacklist);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        ArrayList<AppEntry2> apps = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> launchers;
        try {
            launchers = pm.queryIntentActivities(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        } catch (RuntimeException e) {
            return apps;
        }
        String ownPackage = activity.getPackageName();
        HashSet<String> seen = new HashSet<>();
        for (ResolveInfo info : launchers) {
            if (isCancelled()) {
                break;
            }
            if (info == null || info.activityInfo == null) {
                continue;
            }
            String packageName = info.activityInfo.packageName;
            if (packageName == null || packageName.equals(ownPackage) || !seen.add(packageName)) {
                continue;
            }
            String label;
            Drawable icon;
            try {
                label = String.valueOf(info.loadLabel(pm));
                icon = info.loadIcon(pm);
            } catch (RuntimeException e) {
                label = packageName;
                icon = AudioUtils.getDrawable(activity, R.mipmap.error_emoji);
            }
            apps.add(new AppEntry2(label, icon, packageName, "", blacklist.contains(packageName)));
        }
        Collections.sort(apps, AppBlacklist.companion);
        return apps;
    }

    @Override
    public final void onPostExecute(Object result) {
        AppBlacklist activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The adapter shows allApps, so the rows appear once they are added.
        activity.allApps.addAll((ArrayList) result);
        activity.adapter.notifyDataSetChanged();
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
