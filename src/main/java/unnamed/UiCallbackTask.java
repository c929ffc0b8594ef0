/*
 * Runs one of six deferred actions, picked by the type byte, on target, passing arg as its single
 * int. The target is cast to the class that the case expects, so a type and target that do not
 * match throw ClassCastException. Case 2 gathers audio recordings from MediaStore and from
 * app-private folders, sorts them, and posts the list back through runOnUiThread.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.VibrationEffect;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import galrotix.volumepanel.activities.EqualizerActivity;
import galrotix.volumepanel.activities.RecordingsActivity;
import galrotix.volumepanel.activities.ThemeWizardActivity;
import galrotix.volumepanel.services.Trigger;

public final class UiCallbackTask implements Runnable {
    /**
     * Values 0 to 4 pick an explicit case. Any other value reaches the default case, which treats
     * target as a Trigger.
     */
    public final byte type;
    public final Object target;
    public final int arg;

    public UiCallbackTask(Object target, int arg, byte type) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                AsyncVibrator helper = (AsyncVibrator) target;
                int duration = arg;
                // The flag is read when the task runs, so cancelling after posting but before
                // running skips the vibration.
                if (!helper.cancelled) {
                    try {
                        // API 26 and later go through a VibrationEffect, while older releases use
                        // the plain millisecond overload. A RuntimeException from either path is
                        // logged instead of thrown.
                        if (Build.VERSION.SDK_INT >= 26) {
                            VibrationEffect effect = ForegroundServiceCompat.createOneShot(duration);
                            helper.systemVibrator.vibrate(effect);
                        } else {
                            helper.systemVibrator.vibrate(duration);
                        }
                    } catch (RuntimeException error) {
                        Log.w("AsyncVibrator", "Vibration request failed", error);
                    }
                }
                break;
            case 1:
                EqualizerActivity activity = (EqualizerActivity) target;
                int presetOffset = arg;
                LayoutSpacingAttributes profile = null;
                // Offsets address the last three presets.
                if (presetOffset >= 0 && presetOffset < 3) {
                    // With ten profiles, offset 0 picks index 7 and offset 2 picks index 9. Any
                    // other offset passes null to the dialog.
                    profile = EqualizerController.PRESET_PROFILES[EqualizerController.PRESET_PROFILES.length - 3 + presetOffset];
                }
                activity.showSavePresetDialog(profile);
                break;
            case 2:
                RecordingsActivity recordingsActivity = (RecordingsActivity) target;
                int requestId = arg;
                Context context = recordingsActivity.getApplicationContext();
                List<RecordingInfo> recordings;
                // Without a context the callback still runs with an empty list, so the activity
                // always gets a reply for requestId.
                if (context == null) {
                    recordings = java.util.Collections.emptyList();
                } else {
                    ArrayList<RecordingInfo> items = new ArrayList();
                    // Both sources append to the same list. The final order comes only from the
                    // sort with AppComparator mode 1.
                    readMediaStoreRecordings(context, items);
                    scanLegacyRecordingDirectories(context, items);
                    java.util.Collections.sort(items, new AppComparator((byte) 1));
                    recordings = items;
                }
                recordingsActivity.runOnUiThread(new PanelAnimator2(recordingsActivity, requestId, recordings, (byte) 1));
                break;
            case 3:
                ((ThemeWizardActivity) target).setIconColourMode(arg);
                break;
            case 4:
                ((IndexCallback) target).notifyIndex(arg);
                break;
            default:
                ((Trigger) target).restoreTriggers(arg);
                break;
        }
    }

    private static void readMediaStoreRecordings(Context context, ArrayList<RecordingInfo> results) {
        // Below API 29 MediaStore is skipped, and only the folder scan supplies recordings.
        if (Build.VERSION.SDK_INT < 29) {
            return;
        }
        android.net.Uri collection = Build.VERSION.SDK_INT >= 29
                ? android.provider.MediaStore.Audio.Media.getContentUri("external_primary")
                : android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                android.provider.MediaStore.Audio.Media._ID,
                android.provider.MediaStore.Audio.Media.DISPLAY_NAME,
                android.provider.MediaStore.Audio.Media.DURATION,
                android.provider.MediaStore.Audio.Media.SIZE,
                android.provider.MediaStore.Audio.Media.DATE_MODIFIED
        };
        // Only rows whose RELATIVE_PATH equals the recording directory exactly are matched, so
        // files in its subfolders are left out.
        String selection = android.provider.MediaStore.Audio.Media.RELATIVE_PATH + "=?";
        String[] selectionArgs = {AudioUtils.getRecordingDirectory()};
        String sortOrder = android.provider.MediaStore.Audio.Media.DATE_MODIFIED + " DESC";
        // try-with-resources closes the cursor on every exit path. A missing column throws from
        // getColumnIndexOrThrow and lands in the RuntimeException handler before any row is added.
        try (Cursor cursor = context.getContentResolver().query(collection, projection, selection, selectionArgs, sortOrder)) {
            if (cursor == null) {
                return;
            }
            int idIndex = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media._ID);
            int nameIndex = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DISPLAY_NAME);
            int durationIndex = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DURATION);
            int sizeIndex = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.SIZE);
            int modifiedIndex = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DATE_MODIFIED);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                String displayName = cursor.getString(nameIndex);
                // Rows with a null or blank display name are skipped.
                if (displayName == null || displayName.trim().isEmpty()) {
                    continue;
                }
                android.net.Uri uri = ContentUris.withAppendedId(collection, id);
                results.add(new RecordingInfo(
                        id,
                        uri,
                        AudioUtils.stripAudioExtension(displayName),
                        displayName,
                        Math.max(0L, cursor.getLong(durationIndex)),
                        Math.max(0L, cursor.getLong(sizeIndex)),
                        Math.max(0L, cursor.getLong(modifiedIndex)) * 1000L,
                        null
                ));
            }
        } catch (RuntimeException ignored) {
            // A failed query leaves only the file-based recordings.
        }
    }

    private static void scanLegacyRecordingDirectories(Context context, ArrayList<RecordingInfo> results) {
        // Holds the path of every file already added, so one file reached through two of the three
        // folders is listed once.
        HashSet<String> seen = new HashSet();
        ArrayList<File> directories = new ArrayList();
        directories.add(new File(context.getFilesDir(), "recordings"));
        directories.add(new File(context.getFilesDir(), "audio_recordings"));
        directories.add(context.getDir("recordings", Context.MODE_PRIVATE));
        for (File directory : directories) {
            // Folders that are absent or not directories are skipped. A null from listFiles, on an
            // I/O error, skips that folder as well.
            if (directory == null || !directory.isDirectory()) {
                continue;
            }
            File[] files = directory.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file == null || !file.isFile()) {
                    continue;
                }
                // Locale.US keeps the case folding the same on every device locale, so "CLIP.M4A"
                // passes the extension check.
                String lowerCaseName = file.getName().toLowerCase(Locale.US);
                if (!lowerCaseName.endsWith(".m4a") && !lowerCaseName.endsWith(".mp4")) {
                    continue;
                }
                String key;
                try {
                    // The canonical path resolves links for the duplicate check. If that fails,
                    // the absolute path is used instead.
                    key = file.getCanonicalPath();
                } catch (IOException ignored) {
                    key = file.getAbsolutePath();
                }
                if (!seen.add(key)) {
                    continue;
                }
                // The id is the path's String hash widened to long, so it can be negative.
                long id = key.hashCode();
                android.net.Uri uri = android.net.Uri.fromFile(file);
                long duration = 0L;
                // Any failure while reading metadata leaves the duration at 0 and the file is
                // still added.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(file.getAbsolutePath());
                    String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (durationText != null) {
                        duration = Math.max(0L, Long.parseLong(durationText));
                    }
                } catch (Exception ignored) {
                    // Unreadable files are still listed, with no duration.
                } finally {
                    // A RuntimeException from release is ignored. A checked IOException is wrapped
                    // and rethrown, and nothing in this class catches it.
                    try {
                        retriever.release();
                    } catch (RuntimeException ignored) {
                    } catch (IOException error) {
                        throw new RuntimeException(error);
                    }
                }
                // The File itself is passed where the MediaStore entries pass null. lastModified
                // is already in milliseconds.
                results.add(new RecordingInfo(
                        id,
                        uri,
                        AudioUtils.stripAudioExtension(file.getName()),
                        file.getName(),
                        duration,
                        Math.max(0L, file.length()),
                        Math.max(0L, file.lastModified()),
                        file
                ));
            }
        }
    }
}
