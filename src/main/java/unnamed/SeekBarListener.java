/*
 * Listens to seek bars in two modes chosen at construction. In mode 0 the bar belongs to a
 * recording row: owner is the row's RecordingViewHolder, view is the RecordingsAdapter and key is
 * the RecordingInfo. In any other mode the bar is a position slider in VolumePanelMain: owner is
 * its label TextView and key is the preference name. Releasing a row bar seeks the player, while
 * releasing a slider refreshes the panel preview.
 */
package unnamed;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.RecordingsActivity;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
   public final byte mode;
   public final Object owner;
   public final Object key;
   public final Object view;

   public SeekBarListener(Object view, Object owner, Object key, byte mode) {
      this.mode = mode;
      this.owner = owner;
      this.key = key;
      this.view = view;
   }

   private void onBindSeekBar(SeekBar bar) {
   }

   @Override
   public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
      byte mode = this.mode;
      Object owner = this.owner;
      switch(mode) {
      case 0:
         // Only user drags update the position text; progress set by code does not.
         if(fromUser) {
            ((RecordingViewHolder)owner).positionView.setText(RecordingsActivity.formatDuration(progress));
         }
         break;
      default:
         // The stored value is progress minus 100, so a bar at 150 shows and saves 50, and a bar
         // at 0 gives -100. The label updates on every change, but the preference is written only
         // for user changes.
         int position = progress - 100;
         TextView label = (TextView)owner;
         VolumePanelMain main = (VolumePanelMain)this.view;
         label.setText(main.getString(R.string.panel_surface_image_position_value, Integer.valueOf(position)));
         if(fromUser) {
            main.prefs.edit().putInt((String)this.key, position).apply();
         }
      }

   }

   @Override
   public final void onStartTrackingTouch(SeekBar bar) {
      switch(this.mode) {
      case 0:
         RecordingsActivity activity = ((RecordingsAdapter)this.view).activity;
         // Stops the progress updater so it does not move the thumb while the user drags the
         // recording that is playing.
         if(((RecordingInfo)this.key).uri.equals(activity.playingUri)) {
            activity.playbackHandler.removeCallbacks(activity.progressUpdater);
         }
         return;
      default:
      }
   }

   @Override
   public final void onStopTrackingTouch(SeekBar bar) {
      byte mode = this.mode;
      Object view = this.view;
      switch(mode) {
      case 0:
         RecordingsActivity activity = ((RecordingsAdapter)view).activity;
         RecordingInfo info = (RecordingInfo)this.key;
         int progress = bar.getProgress();
         int defaultFlags = RecordingsActivity.DEFAULT_FLAGS;
         // A release on any row other than the playing one does nothing, and so does a release
         // before the player is prepared.
         if(info.uri.equals(activity.playingUri)) {
            MediaPlayer player = activity.mediaPlayer;
            if(player != null && activity.prepared) {
               try {
                  // Negative progress is clamped to 0. A RuntimeException from any step here is
                  // caught and ignored, and the steps after it are skipped.
                  player.seekTo(Math.max(0, progress));
                  activity.adapter.notifyDataSetChanged();
                  if(activity.isPlayerPlaying()) {
                     Handler handler = activity.playbackHandler;
                     PlaybackTickRunnable updater = activity.progressUpdater;
                     // Removing the updater before posting it leaves a single pending updater,
                     // which restarts the one onStartTrackingTouch removed.
                     handler.removeCallbacks(updater);
                     handler.post(updater);
                  }
               } catch (RuntimeException e) {
               }
            }
         }
         break;
      default:
         VolumePanelMain main = (VolumePanelMain)view;
         byte[] keyBytes = VolumePanelMain.KEY_BYTES;
         main.refreshPanelPreview(true);
      }

   }
}
