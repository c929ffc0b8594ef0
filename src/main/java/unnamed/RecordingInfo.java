package unnamed;

import android.net.Uri;

import java.io.File;

/**
 * One saved recording as the recordings list shows it: a MediaStore item (file is null) or a file
 * in one of the app's private recording folders (uri is its file: URI).
 */
public final class RecordingInfo {
    /**
     * The MediaStore row id, or a hash of the canonical path for a private file.
     */
    public final long id;
    public final Uri uri;
    /**
     * The display name without its .m4a/.mp4 ending.
     */
    public final String title;
    public final String displayName;
    public final long duration;
    public final long size;
    /**
     * Last modified time in milliseconds.
     */
    public final long dateTaken;
    public final File file;

    public RecordingInfo(long id, Uri uri, String title, String displayName, long duration, long size,
            long dateTaken, File file) {
        this.id = id;
        this.uri = uri;
        this.title = title;
        this.displayName = displayName;
        this.duration = duration;
        this.size = size;
        this.dateTaken = dateTaken;
        this.file = file;
    }
}
