/*
 * A self-reposting Runnable that fades a set of audio streams from their start to target volumes
 * over 450 ms, stepping every 75 ms on the given Handler. Each run holds the ProfileUtils class
 * lock and acts only while its generation equals ProfileUtils.generation; a stale run does nothing
 * and stops reposting. When progress reaches 1, or reposting fails, the fade finishes: the profile
 * selection is recorded under settingsKey if restoreVolumes and checkProfileApplied both succeed,
 * the last applied profile is cleared otherwise, and ProfileUtils state is reset.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;

public final class VolumeFader implements Runnable {
   public final int generation;
   public final long startTime;
   public final ArrayList volumeStates;
   public final AudioManager audioManager;
   public final Handler handler;
   public final Context context;
   public final SharedPreferences preferences;
   public final Object onComplete;
   public final String settingsKey;

   public VolumeFader(
      int generation,
      long startTime,
      ArrayList volumeStates,
      AudioManager audioManager,
      Handler handler,
      Context context,
      SharedPreferences preferences,
      Object profile,
      String logTag
   ) {
      this.generation = generation;
      this.startTime = startTime;
      this.volumeStates = volumeStates;
      this.audioManager = audioManager;
      this.handler = handler;
      this.context = context;
      this.preferences = preferences;
      this.onComplete = profile;
      this.settingsKey = logTag;
   }

   @Override
   public final void run() {
      synchronized (ProfileUtils.class) {
         if (this.generation == ProfileUtils.generation) {
            try {
               // Linear progress over 450 ms, clamped to 1; e.g. 225 ms elapsed gives 0.5, and
               // 0.25 eases to (3 - 0.5) * 0.0625 = 0.15625.
               float progress = Math.min(1.0F, (float)(SystemClock.uptimeMillis() - this.startTime) / Math.max(1L, 450L));
               // smoothstep easing of the linear progress
               float eased = (3.0F - 2.0F * progress) * (progress * progress);
               ArrayList states = this.volumeStates;
               int size = states.size();
               int index = 0;
               while (index < size) {
                  Object entry = states.get(index);
                  index++;
                  StreamVolume state = (StreamVolume)entry;
                  int start = state.startVolume;
                  // Start 2, target 10 and eased 0.15625 give round(3.25) = 3, which
                  // ProfileUtils.clampStreamVolume then limits for the stream.
                  int target = Math.round((state.targetVolume - start) * eased + start);
                  int volume = ProfileUtils.clampStreamVolume(this.audioManager, state.stream, target);
                  // The stream is set only when its volume changes, with no flags. currentVolume
                  // is updated only after setStreamVolume returns, so a step that threw is retried
                  // on the next run.
                  if (volume != state.currentVolume) {
                     AudioManager manager = this.audioManager;
                     int stream = state.stream;
                     boolean applied = false;
                     try {
                        manager.setStreamVolume(stream, volume, 0);
                        applied = true;
                     } catch (RuntimeException e) {
                     }

                     if (applied) {
                        state.currentVolume = volume;
                     }
                  }
               }

               // The non-short-circuit & evaluates both restoreVolumes and checkProfileApplied
               // before the result decides between recording and clearing.
               if (!(progress < 1.0F)) {
                  if (ProfileUtils.restoreVolumes(this.audioManager, this.volumeStates)
                     & ProfileUtils.checkProfileApplied(this.context, this.preferences, this.audioManager, this.onComplete)) {
                     ProfileUtils.recordProfileSelection(this.context, this.preferences, this.settingsKey);
                  } else {
                     ProfileUtils.clearLastAppliedProfile(this.preferences);
                  }

                  ProfileUtils.resetState();
                  return;
               }

               // postDelayed returns false when the handler's looper is exiting; the fade is then
               // finished at once, the same way as at full progress.
               if (!this.handler.postDelayed(this, 75L)) {
                  if (ProfileUtils.restoreVolumes(this.audioManager, this.volumeStates)
                     & ProfileUtils.checkProfileApplied(this.context, this.preferences, this.audioManager, this.onComplete)) {
                     ProfileUtils.recordProfileSelection(this.context, this.preferences, this.settingsKey);
                  } else {
                     ProfileUtils.clearLastAppliedProfile(this.preferences);
                  }

                  ProfileUtils.resetState();
               }

               return;
            } catch (RuntimeException e) {
               ProfileUtils.clearLastAppliedProfile(this.preferences);
               ProfileUtils.resetState();
               return;
            }
         }
      }
   }
}
