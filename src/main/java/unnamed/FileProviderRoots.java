/*
 * Maps a content URI back to a file under one of several named root directories and refuses any
 * result that escapes its root. The first path segment names the root in rootsByName and the rest
 * is a path relative to it. The joined file is canonicalized before the containment check.
 */
package unnamed;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class FileProviderRoots {
    public final HashMap rootsByName = new HashMap();

    public final String authority;

    public FileProviderRoots(String authority) {
        this.authority = authority;
    }

    public final File getFileForUri(Uri uri) {
        String encodedPath = uri.getEncodedPath();
        // The encoded path must have a second slash after the leading one; "/images/a%20b.png"
        // gives root "images" and relative path "a b.png" after decoding.
        int separatorIndex = encodedPath.indexOf('/', 1);
        String rootName = Uri.decode(encodedPath.substring(1, separatorIndex));
        String relativePath = Uri.decode(encodedPath.substring(separatorIndex + 1));
        File rootFile = (File) rootsByName.get(rootName);
        if (rootFile == null) {
            StyleFormatter.throwIllegalArgumentWithValue(uri, "Unable to find configured root for ");
            return null;
        }

        File resolvedFile = new File(rootFile, relativePath);
        try {
            resolvedFile = resolvedFile.getCanonicalFile();
        } catch (IOException exception) {
            StyleFormatter.throwIllegalArgumentWithValue(resolvedFile, "Failed to resolve canonical path for ");
            return null;
        }

        String resolvedPath = resolvedFile.getPath();
        String rootPath = rootFile.getPath();
        String canonicalPath = PathNormalizer.normalize(resolvedPath);
        String canonicalRoot = PathNormalizer.normalize(rootPath);
        // Canonicalizing resolves ".." first, so "/images/../x" lands outside its root. The added
        // "/" keeps a sibling such as "/data/files2" from matching root "/data/files".
        if (canonicalPath.equals(canonicalRoot) || canonicalPath.startsWith(canonicalRoot.concat("/"))) {
            return resolvedFile;
        }

        throw new SecurityException("Resolved path jumped beyond configured root");
    }
}
