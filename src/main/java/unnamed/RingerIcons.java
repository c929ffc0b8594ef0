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
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = am != null ? am.getRingerMode() : AudioManager.RINGER_MODE_NORMAL;
        int res;
        switch (mode) {
            case AudioManager.RINGER_MODE_VIBRATE:
                res = R.drawable.vibrate;
                break;
            case AudioManager.RINGER_MODE_SILENT:
                res = R.drawable.silent_mode;
                break;
            default:
                res = R.drawable.ring;
                break;
        }
        return Icon.createWithResource(context, res);
    }
}
