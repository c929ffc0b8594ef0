/*
 * Holds a context, a path and a kind byte, and opens an InputStream from them on demand. The kind
 * decides whether the path is read as a content URI or as an asset name. Each call to open2 opens
 * a new stream.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class InputStreamOpener {
    public final byte kind;
    public final Context context;
    public final String path;

    public InputStreamOpener(Context context, String str, byte b) {
        this.kind = b;
        this.context = context;
        this.path = str;
    }

    /** Kind 0 opens a content URI, any other kind an asset. */
    public final InputStream open2() throws IOException {
        switch (this.kind) {
            case 0:
                return this.context.getContentResolver().openInputStream(Uri.parse(this.path));
            default:
                return this.context.getAssets().open(this.path);
        }
    }
}
