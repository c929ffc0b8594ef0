/*
 * List adapter for RecordingInfo entries held in a mutable items list, bound against a
 * RecordingsActivity. getView fills each row through a RecordingViewHolder cached in the view's
 * tag: title, a date, duration and size line, a play or pause icon, and a seek bar. The seek bar
 * reflects the activity's MediaPlayer only when the row's uri is the playing one. Click listeners
 * are attached for play, rename, delete, share and more.
 */
package unnamed;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.RecordingsActivity;

public final class RecordingsAdapter
   extends BaseAdapter {
   public final RecordingsActivity activity;
   public final ArrayList items = new ArrayList();

   public RecordingsAdapter(RecordingsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final int getCount() {
      return this.items.size();
   }

   @Override
   public final Object getItem(int position) {
      RecordingInfo recording = (RecordingInfo)this.items.get(position);
      return recording;
   }

   @Override
   public final long getItemId(int position) {
      // Row ids come from the recording itself, not from its position in the list.
      return ((RecordingInfo)this.items.get(position)).id;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      RecordingViewHolder holder;
      // A recycled row already carries the holder that was stored in its tag when it was inflated.
      if (convertView == null) {
         View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recording_list_item, parent, false);
         holder = new RecordingViewHolder(itemView);
         itemView.setTag(holder);
         convertView = itemView;
      } else {
         holder = (RecordingViewHolder)convertView.getTag();
      }

      ArrayList recordings = this.items;
      RecordingInfo recording = (RecordingInfo)recordings.get(position);
      String storedTitle = recording.title;
      long duration = recording.duration;
      Uri uri = recording.uri;
      RecordingsActivity host = this.activity;
      String title = storedTitle;
      // Untitled recordings get a number that counts down from the list size: with 5 items,
      // position 0 shows 5 and position 4 shows 1.
      if (storedTitle == null) {
         title = host.getString(R.string.recording_list_title, recordings.size() - position);
      }

      TextView titleView = holder.titleView;
      ImageView playButton = holder.playButton;
      SeekBar seekBar = holder.seekBar;
      titleView.setText(title);
      TextView metadataView = holder.metadataView;
      int defaultFlags = RecordingsActivity.DEFAULT_FLAGS;
      metadataView.setText(host.getString(R.string.recording_metadata_format,
         DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(recording.dateTaken)),
         RecordingsActivity.formatDuration(duration),
         Formatter.formatShortFileSize(host, recording.size)));
      boolean playing;
      // A row counts as playing only when its uri equals the activity's playingUri and the player
      // reports playing; the icon and its content description follow from this.
      if (uri != null && uri.equals(host.playingUri) && host.isPlayerPlaying()) {
         playing = true;
      } else {
         playing = false;
      }

      int iconRes;
      if (playing) {
         iconRes = R.drawable.ic_pause_black_24dp;
      } else {
         iconRes = R.drawable.ic_play_arrow_black_24dp;
      }

      playButton.setImageResource(iconRes);
      int descriptionRes;
      if (playing) {
         descriptionRes = R.string.pause_recording;
      } else {
         descriptionRes = R.string.play_recording;
      }

      playButton.setContentDescription(host.getString(descriptionRes));
      playButton.setOnClickListener(new RecordingActionListener(this, recording, (byte)0));
      MediaPlayer player = host.mediaPlayer;
      long totalMs;
      // The total length prefers the player's duration for the playing, prepared row, falling back
      // to the stored duration if the player throws; negative values clamp to 0.
      if (uri.equals(host.playingUri) && player != null && host.prepared) {
         try {
            totalMs = Math.max(0, player.getDuration());
         } catch (RuntimeException e) {
            totalMs = Math.max(0L, duration);
         }
      } else {
         totalMs = Math.max(0L, duration);
      }

      // SeekBar works in int, so the length is capped at Integer.MAX_VALUE, and the max set below
      // is at least 1.
      int maxProgress = (int)Math.min(2147483647L, totalMs);
      int currentMs;
      if (uri.equals(host.playingUri) && player != null && host.prepared) {
         try {
            currentMs = Math.max(0, player.getCurrentPosition());
         } catch (RuntimeException e) {
            currentMs = 0;
         }
      } else {
         currentMs = 0;
      }

      // The position comes from the player only for the playing, prepared row (else 0) and is
      // capped at the max. E.g. a position of 5200 ms against a 5000 ms length shows 5000.
      int progress = Math.min(maxProgress, currentMs);
      // The previous listener is detached before setMax and setProgress, so these programmatic
      // updates are not delivered to a listener bound for another recording.
      seekBar.setOnSeekBarChangeListener(null);
      seekBar.setMax(Math.max(1, maxProgress));
      seekBar.setProgress(progress);
      boolean seekable;
      // Seeking is enabled for the playing row once it is prepared, even while paused.
      if (uri.equals(host.playingUri) && host.prepared) {
         seekable = true;
      } else {
         seekable = false;
      }

      seekBar.setEnabled(seekable);
      holder.positionView.setText(RecordingsActivity.formatDuration(progress));
      holder.durationView.setText(RecordingsActivity.formatDuration(totalMs));
      seekBar.setContentDescription(
         host.getString(
            R.string.recording_progress_description,
            RecordingsActivity.formatDuration(progress),
            RecordingsActivity.formatDuration(totalMs)
         )
      );
      // Listeners are rebuilt on every bind so each one captures this row's recording; the byte
      // argument tells apart the four uses of RecordingActionListener.
      seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, holder, recording, (byte)0));
      holder.renameButton
         .setOnClickListener(new ActionClickListener3(this, recording, title, (byte)2));
      holder.deleteButton
         .setOnClickListener(new RecordingActionListener(this, recording, (byte)1));
      holder.shareButton
         .setOnClickListener(new RecordingActionListener(this, recording, (byte)2));
      holder.moreButton
         .setOnClickListener(new RecordingActionListener(this, recording, (byte)3));
      return convertView;
   }
}
