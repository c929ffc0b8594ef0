/*
 * Shows a searchable grid of apps and lets the user mark the ones kept in the "volBlacklist"
 * string set of the "VolPanelSettings" preferences. onCreate picks the theme, loads the saved set
 * into the blacklist field, attaches an ItemListAdapter over allApps and starts AppLoadTask while
 * a progress dialog shows. Each tap in onItemClick flips the item's enabled flag and adds or
 * removes its activityName in the field, saving at once. Leaving through back calls saveAndExit,
 * which saves the field again and starts QSAccService.
 */
package galrotix.volumepanel.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.QSAccService;

import unnamed.AppEntry2;
import unnamed.AppLoadTask;
import unnamed.AppComparator;
import unnamed.AudioUtils;
import unnamed.DelayedAction;
import unnamed.CloseClickListener;
import unnamed.ItemListAdapter;
import unnamed.ProfileUtils;
import unnamed.SearchQueryListener;
import unnamed.Registration;
import unnamed.SettingsUtil;
import unnamed.VolumePanelUtils;

/**
 * This class is to blacklist apps from triggering the volume panel.
 */
public class AppBlacklist extends Activity implements AdapterView.OnItemClickListener
{
	public GridView gridView;
	public int index;
	public Set blacklist;
	public SpotsDialog progressDialog;
	public ItemListAdapter adapter;
	public ArrayList allApps = new ArrayList();
	public ArrayList filteredApps = new ArrayList();
	public static final AppComparator companion = new AppComparator((byte) 0);
	public Registration resourceHandle;
	public Context context;
	public Vibrator vibrator;
	public byte hapticStrength;

	@Override
	public final void onBackPressed() {
		saveAndExit();
	}

	/**
	 * Relies on context and blacklist set in onCreate. Because filteredApps was pointed at allApps
	 * there, the clears empty one shared list; the service start is best effort and any exception
	 * is dropped.
	 */
	public final void saveAndExit() {
		context.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE)
				.edit()
				.putStringSet("volBlacklist", blacklist)
				.apply();

		allApps.clear();
		allApps.clear();
		filteredApps.clear();
		finish();

		try {
			context.startService(new Intent(context, QSAccService.class));
		} catch (Exception ignore) {}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		SharedPreferences preferences = getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
		boolean isDarkTheme = preferences.getBoolean("appDark", true);
		boolean autoDark = preferences.getBoolean("autoDarkApp", true);

		// Automatic dark mode is honoured only from API 28; older releases use the stored appDark
		// choice.
		if (Build.VERSION.SDK_INT < 28) {
			autoDark = false;
		}

		if (autoDark) {
			isDarkTheme = VolumePanelUtils.isNightMode(getApplicationContext(), isDarkTheme);
		}

		// The theme is set before super.onCreate so it applies to the window before any view is
		// inflated.
		setTheme(isDarkTheme ? R.style.AppTheme : R.style.AppThemeLight);
		super.onCreate(savedInstanceState);
		resourceHandle = SettingsUtil.registerBackCallback(this, new DelayedAction(this, (byte) 1));

		// When the panel is disabled the activity ends before its layout exists, so onDestroy
		// still runs with progressDialog null.
		if (!ProfileUtils.isVolumePanelEnabled(this)) {
			finish();
			return;
		}

		setContentView(R.layout.app_drawer);
		AudioUtils.setStatusBarTransparent(this, isDarkTheme);
		AudioUtils.applyViewPadding(findViewById(R.id.appDrawerRoot));

		context = getApplicationContext();

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		TextView title = findViewById(R.id.title);
		title.setText(R.string.exclude_applications);

		TextView subTitle = findViewById(R.id.subtitle);
		subTitle.setText(R.string.exclude_applications_sum);

		SearchView searchView = findViewById(R.id.searchView);
		// From here both fields refer to the same list object.
		filteredApps = allApps;

		SearchManager manager = (SearchManager) getSystemService(SEARCH_SERVICE);
		searchView.setIconifiedByDefault(false);
		searchView.setIconified(false);
		searchView.setQueryHint(getString(R.string.select_apps));
		searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));

		searchView.setOnQueryTextListener(new SearchQueryListener(this, (byte) 0));

		TextView doneButton = findViewById(R.id.cancel);
		doneButton.setText(R.string.done);
		doneButton.setOnClickListener(new CloseClickListener(this, (byte) 0));

		// The value becomes the vibration length in milliseconds in onItemClick: 20 when system
		// haptic feedback is on, 0 to skip vibrating.
		if (Settings.System.getInt(
				getContentResolver(),
				Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1)
		    hapticStrength = 20;
		else hapticStrength = 0;

		progressDialog = new SpotsDialog(this, isDarkTheme ? R.style.CustomProgressApps : R.style.CustomProgressAppsLight);
		progressDialog.show();

		HashSet<String> set = new HashSet<>(Arrays.asList("com.instagram.android", "com.sonos.acr"));
		// Copied into a new set so later add and remove calls never change the instance
		// SharedPreferences returned; without a saved set the two package names above are the
		// default.
		blacklist = new HashSet<>(preferences.getStringSet("volBlacklist", set));

		title.setText(R.string.exclude_applications);

		allApps.clear();
		index = 0;

		gridView = findViewById(R.id.gridView);
		gridView.setOnItemClickListener(this);
		gridView.setEmptyView(findViewById(R.id.emptyView));

		adapter = new ItemListAdapter(this, R.layout.grid_item_apps_check, allApps, true);
		gridView.setAdapter(adapter);

		new AppLoadTask(this).execute();
	}

	@Override
	public final void onDestroy() {
		if (resourceHandle != null) {
			resourceHandle.unregister();
			resourceHandle = null;
		}

		super.onDestroy();
		if (progressDialog != null) progressDialog.dismiss();
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		AppEntry2 item = (AppEntry2) adapter.getItem(position);
		// A null item leaves everything unchanged, with no vibration.
		if (item == null) return;
		String activityName = item.activityName;
		// enabled holds the state before the tap; it decides below whether the name is added or
		// removed.
		boolean enabled = item.enabled;

		if (vibrator != null && hapticStrength > 0) vibrator.vibrate(hapticStrength);
		item.enabled = !enabled;
		// Removing and re-inserting at the same position puts the toggled item back in its own
		// slot.
		adapter.remove(item);
		adapter.insert(item, position);

		SharedPreferences preferences = context.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
		HashSet<String> set = new HashSet<>(Arrays.asList("com.instagram.android", "com.sonos.acr"));
		// Membership is checked against the stored set, but the change goes to the field, which is
		// then saved whole. Example: tapping an app whose enabled is false and whose name is not
		// stored adds it; the next tap, with enabled now true, removes it.
		Set<String> blacklist = preferences.getStringSet("volBlacklist", set);

		try {
			if (!enabled) {
				if (!blacklist.contains(activityName)) {
					this.blacklist.add(activityName);
					preferences.edit()
					.putStringSet("volBlacklist", this.blacklist)
					.apply();
				}

			} else {
				if (blacklist.contains(activityName)) {
					this.blacklist.remove(activityName);
					preferences.edit()
					.putStringSet("volBlacklist", this.blacklist)
					.apply();
				}
			}
		} catch (Exception ignored) {}
	}
}
