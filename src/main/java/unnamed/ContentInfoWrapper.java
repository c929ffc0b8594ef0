/*
 * Exposes a received content item's flags, clip, source and platform ContentInfo form.
 */
package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentInfoWrapper {
    int getFlags();

    ContentInfo toContentInfo();

    ClipData getClip();

    int getSource();
}
