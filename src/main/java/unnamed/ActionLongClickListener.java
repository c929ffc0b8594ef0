/*
 * Handles long presses on the vertical volume panel, with three behaviours picked by the action
 * byte. It opens the default music app, opens sound settings, or saves the panel state and opens
 * this app. Each branch hides the panel. The first two also start DismissKeyguard first when the
 * panel reports the device is locked.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.lang.ref.WeakReference;

import galrotix.volumepanel.activities.DismissKeyguard;
import galrotix.volumepanel.services.VolumePanel;

public final class ActionLongClickListener implements View.OnLongClickListener {
    /**
     * 0 opens music, 1 opens sound settings, and any other value saves state and opens the app.
     */
    public final byte action;

    public final VolumePanel panel;

    public ActionLongClickListener(VolumePanel panel, byte action) {
        this.action = action;
        this.panel = panel;
    }

    @Override
    public final boolean onLongClick(View view) {

        switch (this.action) {
            case 0: {
                VolumePanel volumePanel = ActionLongClickListener.this.panel;
                WeakReference<VolumePanel> weakReference = VolumePanel.instanceRef;
                if (volumePanel.isLocked) {
                    // The panel is a service, not an activity, so the activity start needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    volumePanel.startActivity(new Intent(volumePanel, DismissKeyguard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                volumePanel.hidePanel();
                // The selector intent asks for the default music app; any exception while
                // launching it is swallowed.
                Intent makeMainSelectorActivity = Intent.makeMainSelectorActivity("android.intent.action.MAIN", "android.intent.category.APP_MUSIC");
                makeMainSelectorActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    volumePanel.startActivity(makeMainSelectorActivity);
                } catch (Exception unused) {
                }

                break;
            }
            case 1: {
                VolumePanel volumePanel2 = ActionLongClickListener.this.panel;
                WeakReference<VolumePanel> weakReference2 = VolumePanel.instanceRef;
                if (volumePanel2.isLocked) {
                    volumePanel2.startActivity(new Intent(volumePanel2, DismissKeyguard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                PanelActions.openSoundSettings(volumePanel2);
                volumePanel2.hidePanel();
                break;
            }
            default: {

                VolumePanel volumePanel3 = ActionLongClickListener.this.panel;
                WeakReference<VolumePanel> weakReference3 = VolumePanel.instanceRef;
                // State is saved before the panel hides and the app is opened.
                volumePanel3.savePanelState();
                volumePanel3.hidePanel();
                AppLauncher.openApp(ActionLongClickListener.this.panel);

            }

        }
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }
}
