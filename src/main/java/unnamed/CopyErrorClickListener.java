/*
 * Copies the crash details of a DefaultErrorActivity to the clipboard when a dialog button is
 * pressed, and shows a short toast to confirm the copy.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity;

import galrotix.volumepanel.R;

public final class CopyErrorClickListener implements DialogInterface.OnClickListener {
    public final DefaultErrorActivity activity;

    public CopyErrorClickListener(DefaultErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The details come from the activity's own intent, so the copied text matches the crash
        // that opened this screen.
        String errorInformation = ActivityLauncher.buildErrorDetails(activity, activity.getIntent());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // If the system returns no clipboard service, nothing is copied and no toast appears.
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(
                    activity.getString(R.string.customactivityoncrash_error_activity_error_details_clipboard_label),
                    errorInformation
            );

            clipboard.setPrimaryClip(clip);
            Toast.makeText(activity, R.string.customactivityoncrash_error_activity_error_details_copied, Toast.LENGTH_SHORT).show();
        }
    }
}
