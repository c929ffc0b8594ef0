/*
 * Quick Settings tile that opens the volume panel. Each time the tile starts listening, it resets
 * its label and icon and marks itself inactive. A tap starts ToggleVolPanel in a new task and
 * collapses the shade; from API 34 the launch is wrapped in an immutable PendingIntent.
 */
package galrotix.volumepanel.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ToggleVolPanel;

import unnamed.TileHelper;

/**
 * Quick Settings tile that opens the volume panel. The launch goes through ToggleVolPanel, which
 * starts the panel service or asks for the missing permissions.
 */
public class VolumeUITile extends TileService {

    @Override
    public final void onStartListening() {
        super.onStartListening();
        refreshTile();
    }

    @Override
    public final void onClick() {
        super.onClick();
        Intent intent = new Intent(this, ToggleVolPanel.class);
        intent.setAction(Intent.ACTION_VIEW);
        // The launch comes from a service, not an activity, so it needs its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startActivityAndCollapse(PendingIntent.getActivity(this, 35904, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            startActivityAndCollapse(intent);
        }
    }

    public final void refreshTile() {
        Tile tile = TileHelper.getQsTile(this);
        // The tile may not be available yet; the next listening cycle tries again.
        if (tile == null) {
            return;
        }
        tile.setLabel(getString(R.string.volumeui));
        tile.setIcon(Icon.createWithResource(this, R.drawable.sliders));
        TileHelper.setInactive(tile);
        // The label, icon and state changes reach the shade only once updateTile is called.
        tile.updateTile();
    }
}
