package unnamed;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.media.AudioManager;

import galrotix.volumepanel.R;

/** The ringer button's icon for the current ringer mode. */
public final class RingerIcons {
    private RingerIcons() {
    }

    public static Icon RINGER_DRAWABLE_SETUP(Context context) {
        return IconUtils.getRingerIcon(context);
    }

    /** The ringer button's drawable for a ringer mode. */
    public static int iconRes(int mode) {
        switch (mode) {
            case AudioManager.RINGER_MODE_VIBRATE:
                return R.drawable.vibrate;
            case AudioManager.RINGER_MODE_SILENT:
                return R.drawable.silent_mode;
            default:
                return R.drawable.ring_new;
        }
    }
}
