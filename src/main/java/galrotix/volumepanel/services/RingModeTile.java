package galrotix.volumepanel.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ToggleRingMode;
import galrotix.volumepanel.widgets.VolumePanelWidget;

import unnamed.IconUtils;
import unnamed.TileHelper;

/**
 * Quick Settings tile that steps the ringer mode. Without Do Not Disturb access the change is
 * not tried: ToggleRingMode opens and asks for that access.
 */
public class RingModeTile extends TileService {

    @Override
    public final void onStartListening() {
        super.onStartListening();
        refreshTile();
    }

    @Override
    public final void onClick() {
        super.onClick();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && !notificationManager.isNotificationPolicyAccessGranted()) {
            Intent intent = new Intent(this, ToggleRingMode.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 34 the activity is launched through a PendingIntent. Older versions pass
            // the Intent to startActivityAndCollapse.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startActivityAndCollapse(PendingIntent.getActivity(this, 35903, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else {
                startActivityAndCollapse(intent);
            }
            return;
        }
        IconUtils.toggleRingMode(this);
        VolumePanelWidget.updateWidgets(getApplicationContext());
        refreshTile();
    }

    /**
     * Label and icon follow the current ringer mode; the tile is active unless the ringer is
     * silent.
     */
    public final void refreshTile() {
        Tile tile = TileHelper.getQsTile(this);
        if (tile == null) {
            return;
        }
        int ringerMode = IconUtils.getRingerMode(this);
        tile.setLabel(IconUtils.getRingModeName(this));
        tile.setIcon(IconUtils.getRingModeIcon(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tile.setSubtitle(getString(R.string.ring_mode));
        }
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            TileHelper.setInactive(tile);
        } else {
            TileHelper.setActive(tile);
        }
        tile.updateTile();
    }
}
