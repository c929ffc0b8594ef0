/*
 * Handles system broadcasts that affect the equalizer. After a package replacement, boot or user
 * unlock, it clears the cached session levels and the persisted session keys under the controller
 * lock, then either syncs the service or resets the effects. For audio-effect open and close
 * broadcasts, it records or removes the session and forwards it to the service with its id. When
 * the id is not positive or no effects are needed, it falls back to a plain sync or a reset.
 */
package galrotix.volumepanel.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;

import java.util.ArrayList;

import unnamed.EqualizerController;
import unnamed.LevelHistory;

public class EqualizerSessionReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) return;
        String action = intent.getAction();
        if (action == null) return;
        // Same preference file that the service and tile read.
        SharedPreferences prefs = context.getSharedPreferences("VolPanelSettings", 0);
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)
                || Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_USER_UNLOCKED.equals(action)) {
            // Clear the cached and stored session state before syncing again.
            synchronized (EqualizerController.class) {
                // Done under the controller's class lock so the level cache and the stored keys
                // are cleared together with respect to other code holding that lock.
                LevelHistory history = EqualizerController.sessionHistory;
                ((ArrayList) history.fallbackLevels).clear();
                ((ArrayList) history.recentLevels).clear();
                history.selectedLevel = 0;
                if (prefs != null) {
                    prefs.edit().remove("equalizerActiveSessionId")
                            .remove("equalizerOpenSessionIds").remove("equalizerSessionStateUpdatedAt").apply();
                }
            }
            if (EqualizerController.needsEqualizerOrBoost(context, prefs)) EqualizerService.sync(context, prefs);
            else EqualizerController.resetAll();
            return;
        }
        if (!AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION.equals(action)
                && !AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION.equals(action)) return;
        // A missing extra reads as 0, which skips the per-session path and leads to a plain sync
        // or reset.
        int sessionId = intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0);
        if (AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION.equals(action)) {
            if (sessionId > 0) {
                EqualizerController.setActiveSessionAndPersist(sessionId, prefs);
                if (EqualizerController.needsEqualizerOrBoost(context, prefs)) {
                    EqualizerController.setActiveSessionAndPersist(sessionId, prefs);
                    EqualizerService.sendAction(context, prefs,
                            "galrotix.volumepanel.action.EQ_OPEN_SESSION", sessionId);
                    return;
                }
            }
            // Reached when the id is not positive or the settings need no effects.
            if (EqualizerController.needsEqualizerOrBoost(context, prefs)) EqualizerService.sync(context, prefs);
            else EqualizerController.resetAll();
        } else {
            if (sessionId > 0) {
                EqualizerController.removeSessionAndPersist(sessionId, prefs);
                if (EqualizerController.needsEqualizerOrBoost(context, prefs)) {
                    EqualizerController.removeSessionAndPersist(sessionId, prefs);
                    EqualizerService.sendAction(context, prefs,
                            "galrotix.volumepanel.action.EQ_CLOSE_SESSION", sessionId);
                    return;
                }
            }
            if (EqualizerController.needsEqualizerOrBoost(context, prefs)) EqualizerService.sync(context, prefs);
            else EqualizerController.resetAll();
        }
    }
}
