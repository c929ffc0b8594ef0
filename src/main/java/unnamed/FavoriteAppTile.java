/*
 * Quick Settings tile bound to a numbered favorite-app slot; the slot is 1 unless a subclass
 * overrides getSlot. The system drives it through onStartListening and onClick, and both end in
 * refreshTile. refreshTile reads the VolPanelSettings prefs to set the tile's state, label and
 * icon. onClick resolves the slot's stored intent, falls back to the picker or the main activity,
 * and launches it. On a locked secure device it unlocks first.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Log;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.FavoriteAppPicker;

public abstract class FavoriteAppTile extends TileService {
    public int getSlot() {
        return 1;
    }

    public final void launchIntent(Intent intent) {
        // The request code is slot + 350, so slot 1 uses 351. Each slot therefore keeps its own
        // PendingIntent, and FLAG_UPDATE_CURRENT only replaces the extras of that same slot's
        // intent.
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), (getSlot() + 350), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            // API 34 and up launch through the PendingIntent; older releases pass the raw Intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                TileHelper.startActivityAndCollapse(this, pi);
            } else {
                TileHelper.startActivityAndCollapse(this, intent);
            }
        } catch (RuntimeException ex) {
            // A failed launch is logged and swallowed, so onClick still reaches refreshTile.
            Log.w("FavoriteAppTile", "Unable to launch Custom Tile", ex);
        }
    }

    public final void refreshTile() {
        Tile tile = TileHelper.getQsTile(this);
        if (tile == null)
            return;
        SharedPreferences prefs = getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
        final boolean configured = PathUtils.isSlotUsable(getSlot(), prefs)
                && PathUtils.hasFavoriteApp(getSlot(), prefs);
        final boolean proOk = ProfileUtils.isPro(this);
        // The tile is active only when the slot is usable, holds an app and the user is pro. A
        // configured slot without pro shows its label with the pro_only text appended.
        tile.setState(configured && proOk ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        tile.setLabel(configured
                ? PathUtils.getShortcutLabel(this, prefs, getSlot()) + (proOk ? "" : getString(R.string.pro_only))
                : getString(R.string.favorite_app_tile_label, getSlot()));
        tile.setIcon(PathUtils.createShortcutIcon(this, prefs, getSlot()));
        tile.updateTile();
    }

    @Override
    public final void onClick() {
        super.onClick();
        SharedPreferences prefs = getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
        Intent intent = PathUtils.getFavoriteAppIntent(this, prefs, getSlot());
        // With no stored intent, pro users whose slot has no app get the picker for this slot, and
        // everyone else gets the main activity. NEW_TASK is required because a service has no task
        // to start the activity in.
        if (intent == null) {
            if (ProfileUtils.isPro(this)
                    && !PathUtils.hasFavoriteApp(getSlot(), prefs)) {
                intent = new Intent(this, FavoriteAppPicker.class);
                intent.putExtra("favorite_app_slot", getSlot());
            } else {
                intent = new Intent(this, VolumePanelMain.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        final Intent target = intent;
        // The launch is deferred through unlockAndRun so it happens only after the device is
        // unlocked.
        if (isLocked() && isSecure()) {
            unlockAndRun(new ActionRunnable3(this, target, (byte) 3));
        } else {
            launchIntent(target);
        }
        refreshTile();
    }

    @Override
    public final void onStartListening() {
        super.onStartListening();
        refreshTile();
    }
}
