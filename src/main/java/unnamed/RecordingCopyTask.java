package unnamed;

import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import galrotix.volumepanel.activities.RecordingsActivity;

/**
 * Saves a copy of a recording to the document the user picked (RecordingsActivity's "save a copy"),
 * off the UI thread; the outcome is shown on the UI thread by RecordingDeleteResult kind 1.
 */
public final class RecordingCopyTask implements Runnable {
    public final RecordingsActivity activity;
    public final RecordingInfo recording;
    public final Uri destination;

    public RecordingCopyTask(RecordingsActivity activity, RecordingInfo recording, Uri destination) {
        this.activity = activity;
        this.recording = recording;
        this.destination = destination;
    }

    @Override
    public void run() {
        boolean copied = false;
        try (InputStream input = AudioUtils.openRecordingStream(activity, recording);
             OutputStream output = activity.getContentResolver().openOutputStream(destination, "w")) {
            // A null stream from the resolver counts as a failed copy.
            if (output != null) {
                BufferedOutputStream buffered = new BufferedOutputStream(output);
                byte[] buffer = new byte[32768];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    buffered.write(buffer, 0, count);
                }
                buffered.flush();
                // copied is set only once everything is written; closing errors below reset it.
                copied = true;
            }
        } catch (Exception ignored) {
            copied = false;
        }
        // Reported in every outcome, failure included.
        activity.runOnUiThread(new RecordingDeleteResult(activity, copied, (byte) 1));
    }
}
