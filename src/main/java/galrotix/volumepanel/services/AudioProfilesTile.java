/*
 * Backs a Quick Settings tile for per-app audio profiles. Whenever the tile starts listening or is
 * tapped, refreshTile redraws its label, icon, subtitle and state from the "VolPanelSettings"
 * preferences. When isPlayStoreBuild is false, a tap opens the main activity on its audio-profiles
 * screen and the tile is drawn in a locked style. Otherwise a tap cycles to the next profile
 * through AudioProfilePrefs, shows a toast with the outcome, and refreshes shortcuts, widgets and
 * the tile.
 */
package galrotix.volumepanel.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.widgets.VolumePanelWidget;

import unnamed.TileActivityLauncher;
import unnamed.ProfileStore;
import unnamed.ProfileSwitchResult;
import unnamed.AudioProfilePrefs;
import unnamed.TileHelper;

public class AudioProfilesTile extends TileService {

    @Override
    public final void onStartListening() {
        super.onStartListening();
        refreshTile();
    }

    @Override
    public final void onClick() {
        super.onClick();
        // In this branch the tile never switches profiles itself; it passes the
        // OPEN_AUDIO_PROFILES extra to the activity and returns before reading preferences.
        if (!AudioProfilePrefs.isPlayStoreBuild(this)) {
            Intent intent = new Intent(this, VolumePanelMain.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("galrotix.volumepanel.extra.OPEN_AUDIO_PROFILES", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The fixed request code 35902 combined with FLAG_UPDATE_CURRENT makes repeated taps
            // reuse a single PendingIntent, replacing its extras each time.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this,
                    35902,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            // From Android 14 onward the launch goes through TileActivityLauncher with the
            // PendingIntent; older releases pass the Intent directly to startActivityAndCollapse.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                TileActivityLauncher.startAudioProfilesActivity(this, pendingIntent);
            } else {
                startActivityAndCollapse(intent);
            }
            refreshTile();
            return;
        }

        SharedPreferences prefs = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The foreground package is asked of the accessibility service first, with usage stats as
        // the fallback only when that fails or the service is absent. Any RuntimeException is
        // swallowed so the tap still cycles, and the package names returned are discarded.
        boolean resolvedByService = false;
        try {
            if (QSAccService.serviceRef != null && QSAccService.serviceRef.get() != null) {
                QSAccService.serviceRef.get().getForegroundPackage();
                resolvedByService = true;
            }
        } catch (RuntimeException ignored) {
        }
        if (!resolvedByService && ProfileStore.hasUsageStatsPermission(this)) {
            ProfileStore.getForegroundAppPackage(this);
        }
        ProfileSwitchResult result = AudioProfilePrefs.cycleNextProfile(
                this,
                prefs,
                audioManager
        );
        // Toast choice: a failure with no bucket shows switch-failed, and a failure with a bucket
        // shows apply-failed. A success with no bucket shows the empty message; otherwise the
        // selected bucket's label is shown. When handled is false, no toast appears.
        if (result.handled) {
            if (result.failed) {
                Toast.makeText(this,
                        result.bucket == null ? R.string.audio_profiles_switch_failed : R.string.audio_profiles_apply_failed,
                        Toast.LENGTH_SHORT).show();
            } else if (result.bucket == null) {
                Toast.makeText(this, R.string.per_app_profiles_empty, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this,
                        getString(R.string.per_app_profile_bucket_selected, result.bucket.label),
                        Toast.LENGTH_SHORT).show();
            }
        }
        ProfileStore.refreshShortcutsAndTiles(this);
        VolumePanelWidget.updateWidgets(this.getApplicationContext());
        refreshTile();
    }

    public final void refreshTile() {
        Tile tile = TileHelper.getQsTile(this);
        // A null tile means there is nothing to draw, so the method returns early.
        if (tile == null) {
            return;
        }
        tile.setLabel(getString(R.string.per_app_profiles_shortcut));

        if (!AudioProfilePrefs.isPlayStoreBuild(this)) {
            tile.setIcon(Icon.createWithResource(this, R.drawable.ic_profiles_black_24dp));
            TileHelper.applyLockedStyle(tile);
            tile.updateTile();
            return;
        }

        SharedPreferences prefs = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
        int mode = AudioProfilePrefs.getPerAppProfilesMode(prefs);
        String activeBucket = AudioProfilePrefs.getActiveProfileBucket(prefs);
        String activeName = AudioProfilePrefs.getActiveProfileName(this, prefs);
        // The tile has profiles when the active bucket is enabled, or when app levels are in use
        // for it and at least one app belongs to that bucket.
        boolean hasProfiles = AudioProfilePrefs.isBucketEnabled(prefs, activeBucket)
                || (AudioProfilePrefs.isUsingAppLevelsForActive(prefs)
                && !AudioProfilePrefs.getAppsForBucket(
                this,
                prefs,
                AudioProfilePrefs.getActiveProfileBucket(prefs)
        ).isEmpty());

        tile.setIcon(Icon.createWithResource(this, R.drawable.ic_profiles_black_24dp));
        // Subtitle precedence is: no profiles, then mode 0, then an active current profile showing
        // its title, then the standard text. setSubtitle exists only from Android 10, so older
        // releases show the label alone.
        if (!hasProfiles) {
            String subtitle = getString(R.string.per_app_profiles_empty);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tile.setSubtitle(subtitle);
            }
        } else if (mode == 0) {
            String subtitle = getString(R.string.audio_profiles_tile_off, activeName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tile.setSubtitle(subtitle);
            }
        } else if (AudioProfilePrefs.isCurrentProfileActive(prefs)) {
            String subtitle = getString(
                    R.string.audio_profiles_tile_app,
                    activeName,
                    AudioProfilePrefs.getProfileTitle(this, prefs)
            );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tile.setSubtitle(subtitle);
            }
        } else {
            String subtitle = getString(R.string.audio_profiles_tile_standard, activeName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tile.setSubtitle(subtitle);
            }
        }
        // For example, mode 0 with an enabled bucket still leaves the tile inactive.
        tile.setState(hasProfiles && mode != 0 ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        tile.updateTile();
    }
}
