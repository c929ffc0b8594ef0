package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.RecordingsActivity;

/**
 * Buttons of one recordings row, chosen by action: 0 plays or pauses it, 1 asks before deleting
 * it, 2 shares it, 3 saves a copy to a place the user picks.
 */
public final class RecordingActionListener implements View.OnClickListener {
    /**
     * RecordingsActivity's request code for the save-a-copy document picker.
     */
    private static final int REQ_CREATE_RECORDING = 8402;

    public final RecordingsAdapter adapter;
    public final RecordingInfo recording;
    public final byte action;

    public RecordingActionListener(RecordingsAdapter adapter, RecordingInfo recording, byte action) {
        this.adapter = adapter;
        this.recording = recording;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        RecordingsActivity activity = adapter.activity;
        RecordingInfo recording = this.recording;
        switch (action) {
            case 0:
                // playRecording toggles pause and resume when this recording is already loaded.
                activity.playRecording(recording);
                break;
            case 1: {
                TextView message = new TextView(activity);
                message.setText(activity.getString(R.string.recording_delete_message, recording.displayName));
                Drawable icon = AudioUtils.getDrawable(activity, R.drawable.ic_delete_black_24dp);
                Dialog dialog = ProfileUtils.createScrollDialog(activity, icon,
                        activity.getString(R.string.recording_delete_title), message,
                        activity.getString(R.string.delete), activity.getString(R.string.cancel));
                // ActionClickListener3 kind 1 closes the dialog, releases the player if this
                // recording plays and deletes it off the UI thread.
                dialog.findViewById(R.id.yesButton).setOnClickListener(
                        new ActionClickListener3(activity, dialog, recording, (byte) 1));
                dialog.findViewById(R.id.noButton).setOnClickListener(new DismissDialogListener(dialog, (byte) 5));
                dialog.show();
                break;
            }
            case 2: {
                Uri uri = recording.uri;
                try {
                    // Private files are shared through the app's FileProvider; MediaStore items
                    // already have a content URI.
                    if (recording.file != null) {
                        uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                                recording.file);
                    }
                    Intent send = new Intent(Intent.ACTION_SEND)
                            .setType("audio/mp4")
                            .putExtra(Intent.EXTRA_STREAM, uri)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(send, recording.displayName));
                } catch (IllegalArgumentException | ActivityNotFoundException e) {
                    Toast.makeText(activity, R.string.recording_share_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                // onActivityResult copies the recording into the picked document.
                activity.pendingRecording = recording;
                Intent create = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("audio/mp4")
                        .putExtra(Intent.EXTRA_TITLE, recording.displayName);
                try {
                    activity.startActivityForResult(create, REQ_CREATE_RECORDING);
                } catch (ActivityNotFoundException e) {
                    activity.pendingRecording = null;
                    Toast.makeText(activity, R.string.recording_share_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
