package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.service.quicksettings.TileService;
import android.util.Log;

import galrotix.volumepanel.services.AudioProfilesTile;

/** Actions the panel's buttons run outside the panel. */
public final class PanelActions {
    private PanelActions() {
    }

    /** Opens the system sound settings. */
    public static void openSoundSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w("PanelActions", "No sound settings screen", e);
        }
    }

    /** After audio profiles were switched on or off, the audio-profiles tile shows the new state. */
    public static void onProfilesChanged(Context context) {
        try {
            TileService.requestListeningState(context, new ComponentName(context, AudioProfilesTile.class));
        } catch (RuntimeException e) {
            // The tile is not added, or the system refuses the request.
            Log.w("PanelActions", "Tile refresh refused", e);
        }
    }
}
