package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.importConfig;

/**
 * Background work of the import screen, run on its single-thread executor. Kind 0 reads the
 * backup at uri, kind 1 saves the current settings to uri (the backup made before importing).
 * Each hands its result to the main thread as kind 2 (read) or kind 3 (saved), which acts only
 * while the screen still waits for that request.
 */
public final class BackupRunnable implements Runnable {
    public final importConfig activity;
    public final Context context;
    public final Uri uri;
    public final int requestId;
    public final byte kind;
    /** Kind 2: the settings read, or null when the file is not a backup. */
    public HashMap<String, Object> backup;
    /** Kind 2: the file's display name. */
    public String name;
    /** Kind 3: whether the backup was written. */
    public boolean success;

    public BackupRunnable(importConfig activity, Context context, Uri uri, int requestId, byte kind) {
        this.activity = activity;
        this.context = context;
        this.uri = uri;
        this.requestId = requestId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                HashMap<String, Object> map = null;
                try {
                    map = PanelUtils.readBackup(context, uri);
                } catch (IOException | SecurityException | IllegalArgumentException e) {
                    Log.w("BackupRunnable", "Unable to read backup " + uri, e);
                }
                // A newer load cancelled this one.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                final BackupRunnable result = new BackupRunnable(activity, context, uri, requestId, (byte) 2);
                // A file without a single setting is no backup either.
                result.backup = map != null && !map.isEmpty() ? map : null;
                result.name = displayName(context, uri);
                activity.runOnUiThread(result);
                return;
            }
            case 1: {
                boolean written;
                try {
                    // "wt" truncates a file that already holds more than the new backup.
                    final OutputStream out = context.getContentResolver().openOutputStream(uri, "wt");
                    written = out != null && PanelUtils.writeBackup(context, out, false);
                } catch (IOException | SecurityException | IllegalArgumentException e) {
                    Log.w("BackupRunnable", "Unable to write backup " + uri, e);
                    written = false;
                }
                final BackupRunnable result = new BackupRunnable(activity, context, uri, requestId, (byte) 3);
                result.success = written;
                activity.runOnUiThread(result);
                return;
            }
            case 2:
                if (!activity.isCurrentRequest(requestId)) {
                    return;
                }
                if (backup == null) {
                    // Not a backup file: nothing is changed and the screen closes.
                    Toast.makeText(activity, R.string.invalid_backup_file, Toast.LENGTH_SHORT).show();
                    activity.finish();
                    return;
                }
                activity.title = name;
                // Marks a backup that holds only theme keys, which a full import refuses.
                activity.backupData = new PanelMenuCallback(backup);
                activity.showPendingDialog();
                return;
            default:
                activity.backupCopying = false;
                if (!activity.isCurrentRequest(requestId)) {
                    return;
                }
                if (success) {
                    // The import then runs without asking again (showPendingDialog).
                    activity.backupSaved = true;
                    Toast.makeText(activity, activity.getString(R.string.backup) + ": " + activity.getString(R.string.done), Toast.LENGTH_SHORT).show();
                } else {
                    // The prompt comes back, so the user can pick another place or import anyway.
                    Toast.makeText(activity, R.string.access_error, Toast.LENGTH_SHORT).show();
                }
                activity.showPendingDialog();
                return;
        }
    }

    /** The file's display name from its provider, else the last segment of the uri. */
    public static String displayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // Providers without OpenableColumns (file: uris) fall through to the path.
        }
        final String segment = uri.getLastPathSegment();
        return segment != null ? segment : uri.toString();
    }
}
