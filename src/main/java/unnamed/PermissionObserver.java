package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.Permissions;

/**
 * Watches the secure setting behind one permission slide while its settings screen is open:
 * 0 the notification listener list, 1 notification policy (DND) access, 2 the enabled
 * accessibility services. Once the access is granted it stops watching and brings the
 * permission screen back to the front.
 */
public final class PermissionObserver extends ContentObserver {
    public final Permissions activity;
    public final byte kind;

    public PermissionObserver(Permissions activity, Handler handler, byte kind) {
        super(handler);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (activity.isFinishing() || !isGranted()) return;
        try {
            activity.getContentResolver().unregisterContentObserver(this);
        } catch (RuntimeException ignored) {
        }
        // Same return path as the overlay timeout task: the activity's own intent, reused.
        Intent intent = activity.getIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        try {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (RuntimeException ignored) {
        }
    }

    /** Whether the access this observer waits for is now granted. */
    public boolean isGranted() {
        Context context = activity.getApplicationContext();
        switch (kind) {
            case 0:
                return VolumePanelUtils.isNotificationListenerEnabled(context);
            case 1:
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                return manager != null && manager.isNotificationPolicyAccessGranted();
            default:
                return ProfileUtils.isAccessibilityServiceRunning(context);
        }
    }
}
