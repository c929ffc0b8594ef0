package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

/**
 * The media artwork kept for the panels and widgets: the last artwork in a file of the cache
 * folder (its key in "lastMediaArtworkCachedKey"), recent ones in memory by key.
 */
public final class ArtworkCache {
    /** Held while the file or the stored key is read or written. */
    public static final Object LOCK = new Object();
    public static final LruCache<String, Bitmap> MEMORY = new LruCache<>(4);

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
}
