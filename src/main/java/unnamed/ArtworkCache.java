package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The media artwork kept for the panels and widgets: the last artwork in a file of the cache
 * folder (its key in "lastMediaArtworkCachedKey"), recent ones in memory by key.
 */
public final class ArtworkCache {
    /** Held while the file or the stored key is read or written. */
    public static final Object LOCK = new Object();
    public static final LruCache<String, Bitmap> MEMORY = new LruCache<>(4);
    /** Guards pendingRequest. */
    public static final Object pendingLock = new Object();
    /** The artwork request in flight (ArtworkOrRenameTask); a stale task does nothing. */
    public static Object pendingRequest;

    private ArtworkCache() {
    }

    public static File cacheFile(Context context) {
        return new File(context.getCacheDir(), "media_artwork.png");
    }

    /** The bitmap in this file, or null when there is none or it cannot be read. */
    public static Bitmap decodeFile(File file) {
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static void putMemory(String key, Bitmap bitmap) {
        MEMORY.put(key, bitmap);
    }

    /**
     * Writes the artwork as the cached file and remembers its key; a write error is logged and
     * leaves the old file and key.
     */
    public static void saveArtwork(Context context, SharedPreferences prefs, String key, Bitmap bitmap) {
        synchronized (LOCK) {
            try (FileOutputStream out = new FileOutputStream(cacheFile(context))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Log.w("ArtworkCache", "Unable to save artwork", e);
                return;
            }
            prefs.edit().putString("lastMediaArtworkCachedKey", key).apply();
            putMemory(key, bitmap);
        }
    }
}
