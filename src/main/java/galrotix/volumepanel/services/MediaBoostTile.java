/*
 * Quick Settings tile that toggles media boost. A click flips the shared boost gain in the
 * VolPanelSettings preferences between zero and a saved positive value, then resyncs
 * EqualizerService and the panel widgets and redraws the tile. refreshTileState builds the tile
 * from those same preferences each time, so the tile keeps no state of its own.
 */
package galrotix.volumepanel.services;

import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import galrotix.volumepanel.R;
import galrotix.volumepanel.widgets.VolumePanelWidget;

import unnamed.KeyBuilder;
import unnamed.SettingsUtil;
import unnamed.TileHelper;

public class MediaBoostTile extends TileService {

    @Override
    public final void onStartListening() {
        super.onStartListening();
        // Redraws whenever listening starts, so changes made while the tile was not listening show
        // once it becomes visible.
        refreshTileState();
    }

    @Override
    public final void onClick() {
        super.onClick();
        SharedPreferences prefs = getSharedPreferences("VolPanelSettings", 0);
        boolean wasEnabled = SettingsUtil.isAudioBoostActive(prefs);

        // Turning boost off is allowed even when the loudness effect is unsupported, but turning
        // it on requires support.
        if (prefs != null && (wasEnabled || SettingsUtil.isLoudnessEffectSupported())) {
            int savedGain = SettingsUtil.clampBoostGain(prefs.getInt("mediaBoostGainDb", 8));
            // Example: off with a stored 0 writes 8, off with a stored positive gain writes
            // clampBoostGain of it, and on always writes 0.
            if (wasEnabled) {
                savedGain = 0;
            } else if (savedGain <= 0) {
                savedGain = 8;
            }
            SettingsUtil.setSharedBoostGain(savedGain, prefs);
            wasEnabled = SettingsUtil.isAudioBoostActive(prefs);
        }

        // Runs even when nothing was written, so the equalizer, widgets and tile are resynced on
        // every click.
        EqualizerService.sync(this, prefs);
        VolumePanelWidget.updateWidgets(this);
        refreshTileState();
    }

    public final void refreshTileState() {
        Tile tile = TileHelper.getQsTile(this);
        if (tile == null) {
            return;
        }

        SharedPreferences prefs = getSharedPreferences("VolPanelSettings", 0);
        boolean supported = SettingsUtil.isLoudnessEffectSupported();
        // An unsupported device shows as unavailable whatever gain is stored.
        boolean enabled = supported && SettingsUtil.isAudioBoostActive(prefs);

        tile.setLabel(getString(R.string.media_boost_tile));
        tile.setIcon(Icon.createWithResource(this, R.drawable.ic_speaker_plus_24));

        if (!supported) {
            // Tile.setSubtitle exists only from API 29, so older releases get the label and state
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tile.setSubtitle(KeyBuilder.getStringCompat(this, R.string.media_boost_tile_unavailable));
            }
            TileHelper.setUnavailable(tile);
        } else if (enabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tile.setSubtitle(KeyBuilder.getStringCompat(this, R.string.media_boost_tile_on));
            }
            TileHelper.setOn(tile);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tile.setSubtitle(KeyBuilder.getStringCompat(this, R.string.media_boost_tile_off));
            }
            TileHelper.setOff(tile);
        }

        tile.updateTile();
    }
}
