package unnamed;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.RecordingsActivity;

/**
 * Rename button of a recordings row: asks for the new name (at most 60 characters, the current
 * one selected); saving is left to DialogClickListener.
 */
public final class RecordingRenameClickListener implements View.OnClickListener {
    public final RecordingsAdapter adapter;
    public final RecordingInfo recording;
    public final String currentName;

    public RecordingRenameClickListener(RecordingsAdapter adapter, RecordingInfo recording, String currentName) {
        this.adapter = adapter;
        this.recording = recording;
        this.currentName = currentName;
    }

    @Override
    public void onClick(View view) {
        RecordingsActivity activity = adapter.activity;
        EditText nameInput = new EditText(activity);
        nameInput.setSingleLine(true);
        nameInput.setInputType(16385);
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        nameInput.setHint(R.string.recording_name_hint);
        // Filled in before select-all-on-focus, so typing replaces the whole name.
        nameInput.setText(currentName);
        nameInput.setSelectAllOnFocus(true);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(nameInput, new LinearLayout.LayoutParams(-1, -2));
        Drawable icon = AudioUtils.getDrawable(activity, R.drawable.ic_edit_black_24dp);
        if (icon != null) {
            icon.setTint(activity.getColor(R.color.blue));
        }
        Dialog dialog = ProfileUtils.createScrollDialog(activity, icon, activity.getString(R.string.rename_recording_title), layout,
                activity.getString(R.string.save), activity.getString(R.string.cancel));
        TextView yesButton = (TextView) dialog.findViewById(R.id.yesButton);
        yesButton.setOnClickListener(new DialogClickListener(activity, nameInput, yesButton, recording, dialog));
        dialog.findViewById(R.id.noButton).setOnClickListener(new DismissDialogListener(dialog, (byte) 5));
        dialog.show();
    }
}
