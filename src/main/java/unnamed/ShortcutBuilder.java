package unnamed;

import android.net.Uri;
import android.os.Bundle;

/**
 * Builds a ShortcutResult from a data URI, extras and flags.
 */
public interface ShortcutBuilder {

    void setData(Uri data);

    void setExtras(Bundle extras);

    void setFlags(int flags);

    /**
     * Data, extras and flags are set through the setters before build is called.
     */
    ShortcutResult build();
}
