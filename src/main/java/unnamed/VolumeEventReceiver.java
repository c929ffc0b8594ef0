/*
 * Handles broadcasts for a VolumePanel service, with kind picking one of three handlers. Kind 0
 * refreshes ringer state or dismisses the panel. Kind 1 reacts to microphone, speakerphone and
 * audio-route events while the panel is shown. Any other value schedules Bluetooth follow-up work
 * after a capped delay.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import galrotix.volumepanel.services.VolumePanel;

public final class VolumeEventReceiver extends BroadcastReceiver {

    public final byte kind;

    public final VolumePanel panel;

    public VolumeEventReceiver(VolumePanel panel, byte kind) {
        super();
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        switch (kind) {
            case 0 -> {
                String action = intent.getAction();
                // A sender can set the IGNORE extra to true to stop a close-system-dialogs
                // broadcast from dismissing the panel.
                boolean bIgnore = intent.getBooleanExtra("IGNORE", false);
                if (
                        "android.media.RINGER_MODE_CHANGED".equals(action)) {
                    panel.updateRingerMode();
                    panel.updateRingerViews();
                    panel.refreshStreamViews(2);
                    // The ringer button may not exist yet, so its icon is updated only when
                    // present.
                    if (!(panel.ringerModeButton == null)) {
                        panel.ringerModeButton.setImageIcon(IconUtils.toIcon(panel.ringerModeIcon));
                    }
                } else if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                    if (!bIgnore) {
                        panel.dismissPanel();
                    }
                }
            }
            case 1 -> {
                // Events are dropped unless a non-null intent arrives while the panel is showing
                // and has a view.
                if (!(intent == null) && VolumePanel.panelShowing && !(panel.panelView == null)) {
                    if ("android.media.action.MICROPHONE_MUTE_CHANGED".equals(intent.getAction())) {
                        panel.updateMicMute();
                    } else if ("android.media.action.SPEAKERPHONE_STATE_CHANGED".equals(intent.getAction())) {
                        panel.refreshStreamViews(panel.getActiveStream());
                    } else if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction()) || "android.intent.action.HEADSET_PLUG".equals(intent.getAction())) {
                        // abortBroadcast only stops delivery for ordered broadcasts.
                        abortBroadcast();
                    }
                }
            }
            default -> {
                if (!(intent.getAction() == null)) {
                    String action = intent.getAction();
                    if (action.equals("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED") || action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED") || action.equals("android.bluetooth.device.action.ACL_DISCONNECTED") || action.equals("android.bluetooth.device.action.ACL_CONNECTED")) {
                        int b_Delay = panel.bluetoothDelay;
                        // Only the one-shot task uses the delay capped at 3000 ms, while
                        // bluetoothRunnable gets the raw delay. For bluetoothDelay 5000 the task
                        // runs at 3000 ms and the runnable at 5000 ms. For 1200, both run at 1200
                        // ms.
                        if (panel.bluetoothDelay >= 3000) {
                            b_Delay = 3000;
                        }
                        new Handler().postDelayed(new TaskRunnable(this, (byte) 22), (long) b_Delay);
                        if (!(panel.bluetoothHandler == null)) {
                            // Removing before reposting leaves at most one pending
                            // bluetoothRunnable during a burst of events, timed from the last
                            // event.
                            panel.bluetoothHandler.removeCallbacks(panel.bluetoothRunnable);
                            panel.bluetoothHandler.postDelayed(panel.bluetoothRunnable, panel.bluetoothDelay);
                        }
                    }
                }
            }
        }
    }
}
