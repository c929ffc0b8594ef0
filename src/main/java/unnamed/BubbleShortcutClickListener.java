package unnamed;

import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.ToggleRingMode;
import galrotix.volumepanel.services.Trigger;

/**
 * One item of the floating bubble's long-press menu (see LongClickAction); index follows the
 * menu order: 0 mute/unmute media, 1 normal ringer, 2 vibrate, 3 silent, 4 open the settings,
 * 5 hide the bubble. The menu closes after the action.
 */
public final class BubbleShortcutClickListener implements View.OnClickListener {
    public final Trigger trigger;
    public final int index;
    public final AudioManager audioManager;

    public BubbleShortcutClickListener(Trigger trigger, int index, AudioManager audioManager) {
        this.trigger = trigger;
        this.index = index;
        this.audioManager = audioManager;
    }

    @Override
    public void onClick(View view) {
        Trigger trigger = this.trigger;
        AudioManager audioManager = this.audioManager;
        trigger.removeOverlayScroll();
        switch (index) {
            case 0:
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                    // A level of 0 is not a mute flag: the lowest audible step is set instead.
                    if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
                    }
                } else {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                }
                return;
            case 1:
            case 2:
            case 3: {
                // 1 normal (RINGER_MODE_NORMAL 2), 2 vibrate (1), 3 silent (0).
                int mode = index == 1 ? AudioManager.RINGER_MODE_NORMAL : index == 2 ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT;
                try {
                    audioManager.setRingerMode(mode);
                } catch (SecurityException e) {
                    // Without Do Not Disturb access the ring mode screen asks for it.
                    Intent intent = new Intent(trigger, ToggleRingMode.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    trigger.startActivity(intent);
                }
                return;
            }
            case 4: {
                Intent intent = new Intent(trigger, VolumePanelMain.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                trigger.startActivity(intent);
                return;
            }
            default:
                trigger.pauseBubble();
        }
    }
}
