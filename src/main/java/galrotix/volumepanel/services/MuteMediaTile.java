package galrotix.volumepanel.services;

import android.content.Context;
import android.media.AudioManager;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import galrotix.volumepanel.R;
import galrotix.volumepanel.widgets.VolumePanelWidget;

import unnamed.SettingsUtil;
import unnamed.TileHelper;

/**
 * Quick Settings tile that mutes the media stream, or restores the level saved before muting.
 */
public class MuteMediaTile extends TileService {

    @Override
    public final void onStartListening() {
        super.onStartListening();
        refreshTile();
    }

    @Override
    public final void onClick() {
        super.onClick();
        SettingsUtil.toggleMediaMute(this);
        VolumePanelWidget.updateWidgets(getApplicationContext());
        refreshTile();
    }

    /**
     * Active while media plays at a level above zero; the icon shows the muted note (or muted
     * Bluetooth) at zero.
     */
    public final void refreshTile() {
        Tile tile = TileHelper.getQsTile(this);
        if (tile == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean muted = audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        tile.setLabel(getString(R.string.mute_media));
        tile.setIcon(SettingsUtil.mediaTileIcon(this));
        if (muted) {
            TileHelper.setInactive(tile);
        } else {
            TileHelper.setActive(tile);
        }
        tile.updateTile();
    }
}
