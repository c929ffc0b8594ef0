/*
 * Provides one Runnable that does one of two jobs, chosen by the kind value each constructor sets.
 * With kind 0 it saves a new artwork bitmap, or reloads the cached file for a matching key, into
 * ArtworkCache, but only while its request is still ArtworkCache.pendingRequest, and then runs the
 * callback if the memory cache has that key. With kind 1 it renames a recording, either on disk or
 * through its MediaStore row, and posts a numeric result to the UI thread through UiUpdateTask.
 * Both jobs share the same Object-typed fields, and run casts them back according to kind.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import galrotix.volumepanel.activities.RecordingsActivity;

public final class ArtworkOrRenameTask implements Runnable {
    public final Object payload;
    public final Object owner;
    /**
     * 0 for the artwork job and 1 for the rename job; run uses it to pick how the shared fields
     * are cast.
     */
    public final byte kind;
    public final Object view;
    public final String name;
    public final Object context;
    public final Object callback;

    /**
     * Sets up the artwork job: owner is the request token, payload is the optional new bitmap,
     * view holds the preferences and name is the artwork key.
     */
    public ArtworkOrRenameTask(
            final KeyedValue owner,
            final Bitmap payload,
            final Context context,
            final SharedPreferences view,
            final String name,
            final Runnable callback) {
        kind = 0;
        this.owner   = owner;
        this.payload = payload;
        this.context = context;
        this.view    = view;
        this.name    = name;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final KeyedValue request = (KeyedValue) owner;
                final Bitmap source = (Bitmap) payload;
                final Context context = (Context) this.context;
                final SharedPreferences prefs = (SharedPreferences) view;
                final String artworkKey = name;
                final Runnable callback = (Runnable) this.callback;
                boolean artworkReady = false;
                try {
                    synchronized (ArtworkCache.pendingLock) {
                        // A task whose request is no longer pending stops here; the finally block
                        // still runs but leaves the newer request in place, and the callback is
                        // skipped.
                        if (ArtworkCache.pendingRequest != request) {
                            return;
                        }
                    }
                    if (source != null) {
                        ArtworkCache.saveArtwork(context, prefs, artworkKey, source);
                    } else {
                        synchronized (ArtworkCache.LOCK) {
                            // Without a new bitmap, the cache file is decoded only when the
                            // preferences record this same key as the last cached one, so artwork
                            // for another key is never put in memory under this key.
                            if (artworkKey.equals(prefs.getString("lastMediaArtworkCachedKey", ""))) {
                                final Bitmap snapshot = ArtworkCache.decodeFile(ArtworkCache.cacheFile(context));
                                if (snapshot != null) {
                                    ArtworkCache.putMemory(artworkKey, snapshot);
                                }
                            }
                        }
                    }

                    // The callback only runs when the memory cache holds a bitmap for this key.
                    final Bitmap current = ArtworkCache.MEMORY.get(artworkKey);
                    if (current != null) {
                        Bitmap cachedBitmap = current;
                        artworkReady = cachedBitmap != null;
                    }
                } catch (final RuntimeException exception) {
                    Log.w("MediaArtworkCache", "Unable to restore widget artwork", exception);
                } finally {
                    // Clears the pending slot only if it still holds this request, so a request
                    // queued meanwhile is not dropped.
                    synchronized (ArtworkCache.pendingLock) {
                        if (ArtworkCache.pendingRequest == request) {
                            ArtworkCache.pendingRequest = null;
                        }
                    }
                }

                // The callback runs after the locks are released and the pending slot is cleared,
                // and is skipped when an exception was logged.
                if (artworkReady) {
                    callback.run();
                }
                break;
            }
            default: {
                final RecordingsActivity activity = (RecordingsActivity) owner;
                final RecordingInfo musicInfo = (RecordingInfo) payload;
                final String requestedName = name;
                final Dialog context = (Dialog) this.context;
                final TextView statusView = (TextView) view;
                final EditText input = (EditText) callback;
                // Result codes: 1 when no step fails, 2 for an invalid name, 3 when the name is
                // taken, 4 when the rename or update fails.
                int resultCode = 1;
                File renamedFile = musicInfo.file;
                String safeName = requestedName.trim();
                // Example: " Song.M4A " trims to "Song.M4A", its lowercase form ends with ".m4a",
                // and the last four characters are removed to leave "Song".
                if (safeName.toLowerCase(Locale.US).endsWith(".m4a")) {
                    safeName = safeName.substring(0, safeName.length() - 4).trim();
                }
                // Rejects empty names, "." and "..", and any name containing one of \ / : * ? " <
                // > |.
                if (safeName.isEmpty() || safeName.equals(".") || safeName.equals("..") || safeName.matches(".*[\\\\/:*?\"<>|].*")) {
                    safeName = null;
                }
                if (safeName == null) {
                    resultCode = 2;
                } else {
                    final String targetFileName = safeName.concat(".m4a");
                    // A recording with a file is renamed in its own directory; otherwise its
                    // MediaStore row is updated.
                    if (renamedFile != null) {
                        final File parent = renamedFile.getParentFile();
                        if (parent == null) {
                            resultCode = 4;
                        } else {
                            final File target = new File(parent, targetFileName);
                            // Renaming to the current name leaves the file untouched and keeps
                            // result 1.
                            if (!renamedFile.equals(target) && target.exists()) {
                                resultCode = 3;
                            } else if (!renamedFile.equals(target) && !renamedFile.renameTo(target)) {
                                resultCode = 4;
                            }
                        }
                    } else if (AudioUtils.mediaStoreNameExists(activity, targetFileName, musicInfo.id)) {
                        resultCode = 3;
                    } else {
                        final ContentValues values = new ContentValues();
                        values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, targetFileName);
                        values.put(android.provider.MediaStore.MediaColumns.TITLE, safeName);
                        try {
                            // An update that changes no row, or that throws, is reported as
                            // failure 4.
                            if (activity.getContentResolver().update(musicInfo.uri, values, null, null) <= 0) {
                                resultCode = 4;
                            }
                        } catch (final RuntimeException ignored) {
                            resultCode = 4;
                        }
                    }
                }
                // The dialog, status view and input field are handed to UiUpdateTask so the result
                // is shown on the UI thread.
                activity.runOnUiThread(new UiUpdateTask(activity, context, statusView, resultCode, input));
                break;
            }
        }
    }

    public ArtworkOrRenameTask(
            final RecordingsActivity owner,
            final RecordingInfo musicInfo,
            final String requestedName,
            final Dialog context,
            final TextView statusView,
            final EditText input) {
        kind = 1;
        this.owner = owner;
        this.payload = musicInfo;
        this.name = requestedName;
        this.context = context;
        this.view = statusView;
        this.callback = input;
    }
}
