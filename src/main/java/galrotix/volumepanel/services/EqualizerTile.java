/*
 * Quick settings tile that shows the equalizer as unavailable, on or off, and that syncs the
 * equalizer service and opens the equalizer screen when tapped.
 */
package galrotix.volumepanel.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.EqualizerActivity;

import unnamed.EqualizerBandInfo;
import unnamed.EqualizerController;
import unnamed.KeyBuilder;
import unnamed.ProfileUtils;
import unnamed.TileActivityLauncher;
import unnamed.TileHelper;

public class EqualizerTile extends TileService {
    @Override public void onStartListening() {
        super.onStartListening();
        refreshTile();
    }

    @Override public void onClick() {
        super.onClick();
        SharedPreferences prefs = getSharedPreferences("VolPanelSettings", 0);
        // On a device where the equalizer is unavailable, a tap turns the stored equalizer setting
        // off instead of opening anything.
        boolean supported = ProfileUtils.isEqualizerAvailable(this);
        if (!supported) {
            EqualizerController.setEqualizerEnabled(this, prefs, false);
            refreshTile();
            return;
        }
        if (!EqualizerController.isEqualizerSupported()) {
            refreshTile();
            return;
        }
        // Syncs before launching so the service reflects the current settings while the screen
        // opens.
        EqualizerService.sync(this, prefs);
        Intent openEqualizer = new Intent(this, EqualizerActivity.class);
        openEqualizer.setAction(Intent.ACTION_VIEW);
        openEqualizer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 35901, openEqualizer,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // On API 34 and up the activity is launched through the PendingIntent helper; older levels
        // use startActivityAndCollapse with the plain intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            TileActivityLauncher.startEqualizerActivity(this, pendingIntent);
        else
            startActivityAndCollapse(openEqualizer);
        refreshTile();
    }

    public final void refreshTile() {
        Tile tile = TileHelper.getTile(this);
        if (tile == null) return;
        SharedPreferences prefs = getSharedPreferences("VolPanelSettings", 0);
        EqualizerBandInfo info = EqualizerController.queryBandInfo();
        boolean supported = ProfileUtils.isEqualizerAvailable(this);
        // Counts as on only when the device and the band info both report support and some stored
        // band level is non-zero; with every band at 0, the tile shows off.
        boolean activeEqualizer = supported && info.supported && EqualizerController.hasNonZeroLevels(prefs, info);
        tile.setLabel(getString(R.string.equalizer_tile));
        tile.setIcon(Icon.createWithResource(this, R.drawable.ic_equalizer_24));
        if (!supported || !info.supported) {
            // setSubtitle exists only from API 29, so older levels show the label alone.
            if (Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.Q) {
                tile.setSubtitle(KeyBuilder.resolveString(this, R.string.equalizer_tile_unavailable));
            }
            TileHelper.setUnavailable(tile);
        } else if (activeEqualizer) {
            if (Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.Q) {
                tile.setSubtitle(KeyBuilder.resolveString(this, R.string.equalizer_tile_on));
            }
            TileHelper.setActive(tile);
        } else {
            if (Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.Q) {
                tile.setSubtitle(KeyBuilder.resolveString(this, R.string.equalizer_tile_off));
            }
            TileHelper.setInactive(tile);
        }
        tile.updateTile();
    }
}
