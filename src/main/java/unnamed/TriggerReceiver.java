package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galrotix.volumepanel.services.Trigger;

/**
 * Trigger's runtime receivers. Kind 0: the resume notification was swiped away; as the resume
 * action lived there, the triggers are resumed. Kind 1: screen and audio events; screen changes
 * rebuild the windows (they stay off on a locked screen with showLock off), volume and output
 * changes refresh the bubble's media level.
 */
public final class TriggerReceiver extends BroadcastReceiver {
    public final Trigger trigger;
    public final byte kind;

    public TriggerReceiver(Trigger trigger, byte kind) {
        this.trigger = trigger;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }
        if (kind == 0) {
            Intent resume = new Intent(trigger, Trigger.class)
                    .setAction("com.example.volumepanel.action.RESUME_FLOATING_BUBBLE");
            ForegroundServiceCompat.startForegroundServiceCompat(trigger, resume);
            return;
        }
        switch (action) {
            case Intent.ACTION_SCREEN_OFF:
            case Intent.ACTION_SCREEN_ON:
            case Intent.ACTION_USER_PRESENT:
                if (trigger.prefs != null && !trigger.prefs.getBoolean("showLock", true)) {
                    trigger.onConfigurationChanged(trigger.getResources().getConfiguration());
                }
                break;
            default:
                trigger.updateBubbleLevel();
                break;
        }
    }
}
