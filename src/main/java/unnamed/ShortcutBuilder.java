package unnamed;

import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

/**
 * Builds a ContentInfoCompat from a data URI, extras and flags.
 */
public interface ShortcutBuilder {

    void setData(Uri data);

    void setExtras(Bundle extras);

    void setFlags(int flags);

    /**
     * Data, extras and flags are set through the setters before build is called.
     */
    ContentInfoCompat build();
}
