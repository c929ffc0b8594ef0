package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import galrotix.volumepanel.services.EqualizerService;

/**
 * Main-thread result of asking the partner app to yield the playback audio (BackgroundTask kind 1).
 * Once the partner has released it, this app attaches its equalizer / boost again; otherwise the
 * effects stay with the partner for now.
 */
public final class AudioHandoverResult implements Runnable {
    public final int sourceKey;
    public final Context context;
    public final boolean released;

    public AudioHandoverResult(int sourceKey, Context context, boolean released) {
        this.sourceKey = sourceKey;
        this.context = context;
        this.released = released;
    }

    @Override
    public void run() {
        // Ownership may have moved either way: read it afresh next time.
        AudioOwnership.owned = null;
        if (!released) {
            Log.w("VPAudioOwnership", "Audio not released by partner (source " + sourceKey + ")");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("VolPanelSettings", 0);
        EqualizerService.startEqualizer(context, prefs);
    }
}
