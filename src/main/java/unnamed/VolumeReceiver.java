/*
 * Broadcast receiver for the VolumePanelHorizontal service, whose mode picks one of three roles.
 * Mode 0 follows ringer-mode changes and closes the panel when system dialogs are dismissed. Mode
 * 1 reacts to microphone-mute and speakerphone changes while the panel is shown. Any other mode
 * handles Bluetooth connection and bond events by scheduling a task and restarting the panel's
 * hide timer.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class VolumeReceiver extends BroadcastReceiver {
    public final byte mode;
    public final VolumePanelHorizontal panel;

    public VolumeReceiver(VolumePanelHorizontal panel, byte mode) {
        super();
        this.mode = mode;
        this.panel = panel;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0:
                String action = intent.getAction();
                // A sender can set the IGNORE extra to true to keep the panel open on a
                // CLOSE_SYSTEM_DIALOGS broadcast.
                boolean ignore = intent.getBooleanExtra("IGNORE", false);
                if ("android.media.RINGER_MODE_CHANGED".equals(action)) {
                    panel.refreshRingerMode();
                    panel.refreshRingerViews();
                    panel.refreshStream(2);
                    // The ringer button may not exist yet, so its icon is swapped only when it
                    // does.
                    if (panel.ringerButton != null) {
                        panel.ringerButton.setImageIcon(android.graphics.drawable.Icon.createWithResource(panel, IconUtils.ringerIconRes(panel.ringerMode)));
                    }
                } else if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action) && !ignore) {
                    panel.closePanel();
                }
                break;
            case 1:
                // Ignored unless an intent arrived, the panel is showing and its view exists.
                if (intent != null && VolumePanelHorizontal.isShowing && panel.panelView != null) {
                    if ("android.media.action.MICROPHONE_MUTE_CHANGED".equals(intent.getAction())) {
                        panel.updateMicMute();
                    } else if ("android.media.action.SPEAKERPHONE_STATE_CHANGED".equals(intent.getAction())) {
                        int wantedStream = panel.getActiveStream();
                        panel.refreshStream(wantedStream);
                    } else if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction()) || "android.intent.action.HEADSET_PLUG".equals(intent.getAction())) {
                        // Stops this ordered broadcast from reaching lower-priority receivers;
                        // nothing else is done for these two actions.
                        abortBroadcast();
                    }
                }
                break;
            default:
                if (intent.getAction() != null) {
                    String action2 = intent.getAction();
                    if (action2.equals("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED") || action2.equals("android.bluetooth.device.action.BOND_STATE_CHANGED") || action2.equals("android.bluetooth.device.action.ACL_DISCONNECTED") || action2.equals("android.bluetooth.device.action.ACL_CONNECTED")) {
                        // wait at most three seconds
                        int lingerMs = panel.hideDelay;
                        // For example, a hideDelay of 5000 ms gives a 3000 ms wait, while a
                        // hideDelay of 1200 ms stays at 1200 ms.
                        if (lingerMs >= 3000) {
                            lingerMs = 3000;
                        }
                        // The no-argument Handler posts to the Looper of the thread running
                        // onReceive.
                        new Handler().postDelayed(
                                new TaskRunnable(this, (byte) 23),
                                lingerMs);
                        Handler handler = panel.hideHandler;
                        if (handler != null) {
                            // Removing the pending hide first keeps only one queued, and the new
                            // one runs a full hideDelay from now, not the shortened wait.
                            handler.removeCallbacks(panel.hideRunnable);
                            panel.hideHandler.postDelayed(panel.hideRunnable, panel.hideDelay);
                        }
                    }
                }
                break;
        }
    }
}
