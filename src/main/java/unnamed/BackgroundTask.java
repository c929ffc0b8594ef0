/*
 * Runs one of seven background jobs, chosen by the byte kind, casting target to the type that job
 * needs and using argument as its integer input. Kind 0 fires a one-shot vibration unless
 * cancelled. Kind 1 asks a content provider to yield audio and posts the outcome to the main
 * handler. Kind 2 opens the save-preset dialog. Kind 3 loads recordings from MediaStore and
 * private folders and hands the sorted list to the UI thread. The remaining kinds forward argument
 * to the theme wizard, a HoldHandler or a Trigger, and kind must match target's runtime type or
 * the cast in run throws ClassCastException.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.RemoteException;
import android.os.VibrationEffect;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import galrotix.volumepanel.activities.EqualizerActivity;
import galrotix.volumepanel.activities.RecordingsActivity;
import galrotix.volumepanel.activities.ThemeWizardActivity;
import galrotix.volumepanel.services.Trigger;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the case in run; values 0 to 5 pick their own case and any other value falls to the
     * Trigger branch.
     */
    public final byte kind;
    public final Object target;
    public final int argument;

    /**
     * Parameters arrive as target, argument, kind, in a different order from the field
     * declarations.
     */
    public BackgroundTask(Object target, int argument, byte kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AsyncVibrator vibrator = (AsyncVibrator) this.target;
                int durationMillis = this.argument;
                // The cancelled flag is read only once, when the task starts, so a cancel that
                // arrives after this check does not stop the vibration.
                if (vibrator.cancelled) {
                    return;
                }
                try {
                    // API 26 and later need a VibrationEffect; older releases take the duration in
                    // milliseconds directly.
                    if (Build.VERSION.SDK_INT >= 26) {
                        VibrationEffect effect = ForegroundServiceCompat.createOneShot(durationMillis);
                        vibrator.systemVibrator.vibrate(effect);
                    } else vibrator.systemVibrator.vibrate(durationMillis);
                } catch (RuntimeException e) {
                    // Failures are logged rather than rethrown, so the thread running this task is
                    // not ended by a refused vibration.
                    Log.w("AsyncVibrator", "Vibration request failed", e);
                }
                return;
            case 1:
                Context context = (Context) this.target;
                int sourceKey = this.argument;
                Uri uri = Uri.parse("content://com.example.shortcutter.audio-handover");
                boolean released = false;
                ContentProviderClient providerClient = null;
                try {
                    // An unstable client means the provider's process dying raises an exception
                    // here instead of taking this process down with it.
                    providerClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                    // Without a handover provider there is nothing to wait for.
                    if (providerClient == null) {
                        released = true;
                    } else {
                        BaseBundle response = providerClient.call("yieldAudio", null, null);
                        // All three checks must pass; a response with version 2 and released true,
                        // or a missing bundle, gives false.
                        released = response != null && response.getInt("version", 0) == 1 && response.getBoolean("released", false);
                    }
                } catch (RemoteException | SecurityException | IllegalArgumentException | IllegalStateException unavailable) {
                    // Any of these failures leaves released false, so the posted result reports
                    // that audio was not handed over.
                    Log.w("VPAudioOwnership", "Audio handover unavailable; retaining bounded retry", unavailable);
                } finally {
                    if (providerClient != null) {
                        // close exists only from API 24; earlier releases free the client with
                        // release.
                        if (Build.VERSION.SDK_INT >= 24) providerClient.close();
                        else providerClient.release();
                    }
                }
                // The result is posted on every path, including after a caught failure, so the
                // main thread always hears back for this sourceKey.
                AudioOwnership.mainHandler.post(new AudioHandoverResult(sourceKey, context, released));
                return;
            case 2:
                EqualizerActivity activity = (EqualizerActivity) this.target;
                int presetIndex = this.argument;
                LayoutSpacingAttributes preset = null;
                // Only the last three presets are addressable by index.
                if (presetIndex >= 0 && presetIndex < 3) {
                    LayoutSpacingAttributes[] presets = EqualizerController.PRESET_PROFILES;
                    // Index 0 maps to presets[length - 3]; with 10 presets, index 2 gives
                    // presets[9]. An out-of-range index leaves preset null and the dialog still
                    // opens.
                    preset = presets[presets.length - 3 + presetIndex];
                }
                activity.showSavePresetDialog(preset);
                return;
            case 3:
                RecordingsActivity recordingsActivity = (RecordingsActivity) this.target;
                int requestVersion = this.argument;
                Context appContext = recordingsActivity.getApplicationContext();
                List recordings;
                // With no application context there is nothing to query, so an empty list is
                // handed back.
                if (appContext == null) {
                    recordings = Collections.EMPTY_LIST;
                } else {
                    ArrayList loaded = new ArrayList();
                    // The MediaStore query, which filters on relative_path, runs only on API 29
                    // and later; older devices rely on the folder scan below.
                    if (Build.VERSION.SDK_INT >= 29) {
                        Uri collection = Build.VERSION.SDK_INT >= 29
                                ? MediaStore.Audio.Media.getContentUri("external_primary") : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        String[] projection = new String[]{"_id", "_display_name", "duration", "_size", "date_modified"};
                        String[] arguments = new String[]{AudioUtils.getRecordingDirectory()};
                        try (Cursor cursor = appContext.getContentResolver().query(
                                collection, projection, "relative_path=?", arguments, "date_modified DESC")) {
                            if (cursor != null) {
                                int idColumn = cursor.getColumnIndexOrThrow("_id");
                                int nameColumn = cursor.getColumnIndexOrThrow("_display_name");
                                int durationColumn = cursor.getColumnIndexOrThrow("duration");
                                int sizeColumn = cursor.getColumnIndexOrThrow("_size");
                                int modifiedColumn = cursor.getColumnIndexOrThrow("date_modified");
                                while (cursor.moveToNext()) {
                                    long id = cursor.getLong(idColumn);
                                    String rawName = cursor.getString(nameColumn);
                                    // Rows with no usable display name are skipped.
                                    if (rawName == null || rawName.trim().isEmpty()) continue;
                                    Uri contentUri = ContentUris.withAppendedId(collection, id);
                                    long duration = Math.max(0L, cursor.getLong(durationColumn));
                                    long size = Math.max(0L, cursor.getLong(sizeColumn));
                                    // date_modified is stored in seconds, so it is scaled to
                                    // milliseconds to match File.lastModified used for the folder
                                    // files; a negative value is clamped to 0 first.
                                    long modified = Math.max(0L, cursor.getLong(modifiedColumn)) * 1000L;
                                    String shortName = AudioUtils.stripAudioExtension(rawName);
                                    loaded.add(new RecordingInfo(id, contentUri, shortName, rawName, duration, size, modified, null));
                                }
                            }
                        } catch (RuntimeException ignored) {
                        }
                    }
                    // Canonical paths seen so far, so a file reachable through more than one of
                    // the folders below is listed once.
                    Set<String> seenPaths = new HashSet<>();
                    List<File> directories = new ArrayList<>();
                    directories.add(new File(appContext.getFilesDir(), "recordings"));
                    directories.add(new File(appContext.getFilesDir(), "audio_recordings"));
                    // getDir creates the folder if absent, unlike the two files-dir paths, which
                    // are skipped when they do not exist.
                    directories.add(appContext.getDir("recordings", Context.MODE_PRIVATE));
                    for (File directory : directories) {
                        if (directory == null || !directory.isDirectory()) continue;
                        File[] children = directory.listFiles();
                        // listFiles returns null on an I/O error, which is treated as an empty
                        // folder.
                        if (children == null) continue;
                        for (File file : children) {
                            if (file == null || !file.isFile()) continue;
                            String normalizedName = file.getName().toLowerCase(Locale.US);
                            // Only .m4a and .mp4 files are listed; the lowercase copy makes ".M4A"
                            // match too.
                            if (!normalizedName.endsWith(".m4a") && !normalizedName.endsWith(".mp4")) {
                                continue;
                            }
                            String identity;
                            try {
                                identity = file.getCanonicalPath();
                            } catch (IOException error) {
                                // If the canonical path cannot be resolved the absolute path
                                // serves as the identity instead.
                                identity = file.getAbsolutePath();
                            }
                            if (!seenPaths.add(identity)) continue;
                            // The id comes from the path's hash, so the same file gets the same id
                            // on every load.
                            long stableId = identity.hashCode();
                            Uri fileUri = Uri.fromFile(file);
                            String shortName = AudioUtils.stripAudioExtension(file.getName());
                            long duration = 0L;
                            MediaMetadataRetriever metadata = new MediaMetadataRetriever();
                            try {
                                metadata.setDataSource(file.getAbsolutePath());
                                String durationText = metadata.extractMetadata(
                                        MediaMetadataRetriever.METADATA_KEY_DURATION);
                                // Duration is in milliseconds; a missing, unparseable or negative
                                // value, or any retriever failure, leaves 0.
                                duration = durationText == null ? 0L : Math.max(0L, Long.parseLong(durationText));
                            } catch (Exception ignored) {
                            } finally {
                                try {
                                    metadata.release();
                                } catch (RuntimeException ignored) {
                                } catch (IOException error) {
                                    // release is declared to throw IOException, so a checked
                                    // failure there is rethrown unchecked, while runtime failures
                                    // are ignored.
                                    throw new RuntimeException(error);
                                }
                            }
                            long size = Math.max(0L, file.length());
                            long modified = Math.max(0L, file.lastModified());
                            loaded.add(new RecordingInfo(stableId, fileUri, shortName, file.getName(), duration, size, modified, file));
                        }
                    }
                    // MediaStore rows and folder files are merged into one list and ordered by
                    // AppComparator mode 1.
                    Collections.sort(loaded, new AppComparator((byte) 1));
                    recordings = loaded;
                }
                // The list goes back on the UI thread together with the request version it was
                // started with.
                recordingsActivity.runOnUiThread(new PanelAnimator2(recordingsActivity, requestVersion, recordings, (byte) 1));
                return;
            case 4:
                ThemeWizardActivity wizardActivity = (ThemeWizardActivity) this.target;
                int loadVersion = this.argument;
                // The integer argument is passed straight to setIconColourMode.
                wizardActivity.setIconColourMode(loadVersion);
                return;
            case 5:
                HoldHandler holdHandler = (HoldHandler) this.target;
                int holdId = this.argument;
                holdHandler.handleHold(holdId);
                return;
            default:
                Trigger trigger = (Trigger) this.target;
                int effectArgument = this.argument;
                // Kind 6, or any other unlisted value, ends up here.
                trigger.restoreTriggers(effectArgument);
        }
    }
}
