package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.view.View;
import android.widget.Toast;

import galrotix.volumepanel.R;

/**
 * The ringer mode as shortcuts show it: its icon and name, the ring, vibrate, silent cycle, and
 * the alarm app.
 */
public final class IconUtils {
    private IconUtils() {
    }

    public static int getRingerMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager == null ? AudioManager.RINGER_MODE_NORMAL : audioManager.getRingerMode();
    }

    public static int ringerIconRes(int mode) {
        return RingerIcons.iconRes(mode);
    }

    /** The icon of the current ringer mode. */
    public static Icon getRingerIcon(Context context) {
        return Icon.createWithResource(context, ringerIconRes(getRingerMode(context)));
    }

    public static Icon ringerIcon(Context context) {
        return getRingerIcon(context);
    }

    public static Icon getRingModeIcon(Context context) {
        return getRingerIcon(context);
    }

    /** The ringer icon for a view's context. */
    public static Icon toIcon(View view) {
        return getRingerIcon(view.getContext());
    }

    public static String getRingModeName(Context context) {
        switch (getRingerMode(context)) {
            case AudioManager.RINGER_MODE_VIBRATE:
                return context.getString(R.string.vibrate);
            case AudioManager.RINGER_MODE_SILENT:
                return context.getString(R.string.silent);
            default:
                return context.getString(R.string.ring);
        }
    }

    /**
     * Moves the ringer on: ring to vibrate, vibrate to silent, silent to ring. Silent needs Do Not
     * Disturb access; without it vibrate goes back to ring.
     */
    public static void toggleRingMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean policyAccess = notificationManager != null && notificationManager.isNotificationPolicyAccessGranted();
        int next;
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                next = AudioManager.RINGER_MODE_VIBRATE;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                next = policyAccess ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL;
                break;
            default:
                next = AudioManager.RINGER_MODE_NORMAL;
                break;
        }
        try {
            audioManager.setRingerMode(next);
        } catch (SecurityException e) {
            Toast.makeText(context, R.string.additonal_perms_req, Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the alarm app from a panel's alarm icon (PanelButtonClickListener 21, PanelButtonListener 13). */
    public static void launchShortcut(android.app.Service service) {
        AudioUtils.openAlarmApp(service);
    }
}
