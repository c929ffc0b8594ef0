/*
 * Deferred action on a VolumePanel, carrying a value and a PorterDuff mode that are passed to its
 * tint methods. The action byte picks one of four paths: refresh the boost shortcut state, toggle
 * the equalizer, start the equalizer, or apply a tint. Every path except the first restarts the
 * hide timer before acting, and the first three paths retint the equalizer button and refresh the
 * controls last.
 */
package unnamed;

import android.graphics.PorterDuff;

import java.lang.ref.WeakReference;

import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.services.VolumePanel;

public final class VolumePanelTask2 implements Runnable
{
    public final byte action;
    public final VolumePanel panel;
    public final int value;
    public final PorterDuff.Mode mode;
    
    public VolumePanelTask2(final VolumePanel panel, final int value, final PorterDuff.Mode mode, final byte action) {
        this.action = action;
        this.panel = panel;
        this.value = value;
        this.mode = mode;
    }
    
    @Override
    public final void run() {
        final byte action = this.action;
        final VolumePanel panel = this.panel;
        final PorterDuff.Mode mode = this.mode;
        switch (action) {
            case 0: {
                final WeakReference reference = VolumePanel.instanceRef;
                // The boost shortcut flag is re-read from prefs before retinting, so both buttons
                // reflect the stored settings.
                panel.mediaBoostShortcutActive = SettingsUtil.isMediaBoostShortcutActive(panel.prefs);
                panel.tintBoostButton(this.value, mode);
                panel.tintEqualizerButton(this.value, mode);
                panel.refreshControls();
                break;
            }
            case 1: {
                final WeakReference reference = VolumePanel.instanceRef;
                panel.resetHideTimer();
                // true ^ x is !x, so a stored enabled state of true becomes false; that value is
                // written, and EqualizerService.sync is then called with the prefs.
                final boolean enable = true ^ EqualizerController.isEqualizerEnabled(panel.prefs);
                EqualizerController.setEqualizerEnabled(panel, panel.prefs, enable);
                EqualizerService.sync(panel, panel.prefs);
                panel.tintEqualizerButton(this.value, mode);
                panel.refreshControls();
                break;
            }
            case 2: {
                final WeakReference reference = VolumePanel.instanceRef;
                panel.resetHideTimer();
                EqualizerService.startEqualizer(panel, panel.prefs);
                panel.tintEqualizerButton(this.value, mode);
                panel.refreshControls();
                break;
            }
            // Any action other than 0, 1 or 2 only applies the tint.
            default: {
                final WeakReference reference = VolumePanel.instanceRef;
                panel.resetHideTimer();
                panel.applyTint(this.value, mode);
                break;
            }
        }
    }
}
