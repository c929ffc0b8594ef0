/*
 * Maps a content Uri with a path of the form /root-name/child-path onto a file under one of the
 * roots in the roots map. The canonical file is returned only when it stays inside that root.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class ContentRootResolver {
    public final HashMap roots = new HashMap<>();

    public final String rootName;

    public ContentRootResolver(String rootName) {
        this.rootName = rootName;
    }

    /**
     * The first path segment names the root and the decoded remainder is the child path; for
     * example, /docs/a%20b.txt gives root docs and child a b.txt. An unknown root or a
     * canonicalization failure is reported and yields null.
     */
    public final File getFileForUri(Uri uri) {
        String encoded = uri.getEncodedPath();
        int slash = encoded.indexOf('/', 1);
        String name = Uri.decode(encoded.substring(1, slash));
        String childPath = Uri.decode(encoded.substring(slash + 1));
        File root = (File) roots.get(name);
        if (root == null) {
            StyleFormatter.throwIllegalArgumentWithValue(uri, "Unable to find configured root for ");
            return null;
        }
        File file = new File(root, childPath);
        try {
            file = file.getCanonicalFile();
        } catch (IOException e) {
            StyleFormatter.throwIllegalArgumentWithValue(file, "Failed to resolve canonical path for ");
            return null;
        }
        String filePath = file.getPath();
        String rootPath = root.getPath();
        String normalizedFilePath = PathNormalizer.normalize(filePath);
        String normalizedRootPath = PathNormalizer.normalize(rootPath);
        // The "/" suffix stops /data/files2/x from passing for root /data/files. Because
        // canonicalizing comes first, a child like ../other is checked where it really lands.
        if (normalizedFilePath.equals(normalizedRootPath)
                || normalizedFilePath.startsWith(normalizedRootPath.concat("/"))) {
            return file;
        }
        // Reject paths that escape the configured root
        throw new SecurityException("Resolved path jumped beyond configured root");
    }
}
