/*
 * Runs one action on a VolumePanelHorizontal, chosen by type, and passes mode and populateAction
 * on to the button refreshes. Type 0 flips the stored equalizer-enabled flag, syncs
 * EqualizerService, and refreshes the equalizer button and layout. Type 1 starts the equalizer and
 * refreshes the same way, and type 2 applies options. Any other value rereads the media-boost
 * shortcut flag and refreshes both buttons. Types 0 to 2 first report user interaction.
 */
package unnamed;

import android.graphics.PorterDuff;

import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class PanelActionRunnable implements Runnable {
    public final byte type;
    public final VolumePanelHorizontal host;
    public final int mode;
    public final PorterDuff.Mode populateAction;

    public PanelActionRunnable(VolumePanelHorizontal host, int mode, PorterDuff.Mode populateAction, byte type) {
        this.type = type;
        this.host = host;
        this.mode = mode;
        this.populateAction = populateAction;
    }

  public @Override void run() {
    switch (type) {
      case 0:
      {
        VolumePanelHorizontal panel = host;
        panel.onUserInteraction();
        // The new state is the inverse of what prefs hold now, so each run toggles it.
        boolean proposedEnabled = !EqualizerController.isEqualizerEnabled(panel.prefs);
        EqualizerController.setEqualizerEnabled(panel, panel.prefs, proposedEnabled);
        EqualizerService.sync(panel, panel.prefs);
        panel.updateEqualizerButton(mode, populateAction);
        panel.refreshLayout();
      }
        break;
      case 1:
      {
        VolumePanelHorizontal panel = host;
        panel.onUserInteraction();
        EqualizerService.startEqualizer(panel, panel.prefs);
        panel.updateEqualizerButton(mode, populateAction);
        panel.refreshLayout();
      }
        break;
      case 2:
      {
        VolumePanelHorizontal panel = host;
        panel.onUserInteraction();
        panel.applyOptions(mode, populateAction);
      }
        break;
      default:
      {
        VolumePanelHorizontal panel = host;
        // The shortcut flag is reread before updateBoostButton, so the button reflects the current
        // setting.
        panel.mediaBoostShortcutActive = SettingsUtil.isMediaBoostShortcutActive(panel.prefs);
        panel.updateBoostButton(mode, populateAction);
        panel.updateEqualizerButton(mode, populateAction);
        panel.refreshLayout();
      }
        break;
    }
  }
}
