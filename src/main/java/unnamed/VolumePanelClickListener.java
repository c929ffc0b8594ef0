/*
 * Routes each panel button click to VolumePanel and its helpers, and every case calls
 * onInteraction first. Captions and boost refresh their look at once. Mic, flashlight and stopping
 * a recording refresh through a VolumePanelUpdater posted a few hundred milliseconds later. Cases
 * 2 and 4 and the default case also restart the panel's timeout runnable.
 */
package unnamed;

import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.AudioRecordingService;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.widgets.VolumePanelWidget;

/** Click handler shared by several panel buttons; {@code action} selects which button it serves. */
public final class VolumePanelClickListener implements View.OnClickListener {
    public final byte action;
    /**
     * Passed on to tintToggle, refreshBoostTint and VolumePanelUpdater. In the default case it is
     * the slot given to BluetoothPermissionUtils and launchFavorite.
     */
    public final int value;
    public final VolumePanel panel;

    public VolumePanelClickListener(VolumePanel volumePanel, int i, byte b) {
        this.action = b;
        this.panel = volumePanel;
        this.value = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        byte b = this.action;
        int i = this.value;
        VolumePanel volumePanel = this.panel;
        switch (b) {
            case 0:
                volumePanel.onInteraction();
                PanelUtils.toggleCaptions(volumePanel.getApplicationContext());
                volumePanel.captionsButton.setImageIcon(PanelUtils.getCaptionsIcon(volumePanel));
                // The tint of the toggle is read back from the odi_captions_enabled secure
                // setting, where 1 means on and a missing setting counts as 0.
                volumePanel.tintToggle(volumePanel.captionsButton, Settings.Secure.getInt(volumePanel.getContentResolver(), "odi_captions_enabled", 0) == 1, i, volumePanel.tintColor, volumePanel.tintMode);
                return;
            case 1:
                volumePanel.onInteraction();
                AudioManager audioManager = volumePanel.audioManager;
                // Mute is inverted from its current state, and updater code 3 runs 400 ms later.
                audioManager.setMicrophoneMute(!audioManager.isMicrophoneMute());
                new Handler().postDelayed(new VolumePanelUpdater(volumePanel, i, (byte) 3), 400L);
                return;
            case 2:
                volumePanel.onInteraction();
                Handler handler = volumePanel.timeoutHandler;
                if (handler != null) {
                    // Removing before reposting leaves at most one pending timeoutRunnable, now
                    // due timeoutDelay ms after this click; a null handler skips the restart.
                    handler.removeCallbacks(volumePanel.timeoutRunnable);
                    volumePanel.timeoutHandler.postDelayed(volumePanel.timeoutRunnable, volumePanel.timeoutDelay);
                }
                AudioUtils.toggleFlashlight(volumePanel);
                new Handler().postDelayed(new VolumePanelUpdater(volumePanel, i, (byte) 5), 200L);
                return;
            case 3:
                volumePanel.onInteraction();
                // While a recording is active, the click stops it and refreshes through the record
                // button after 450 ms; otherwise the panel hides before the recording screen
                // opens.
                if (AudioRecordingService.isRecordingActive()) {
                    AudioUtils.stopRecording(volumePanel);
                    volumePanel.recordButton.postDelayed(new VolumePanelUpdater(volumePanel, i, (byte) 4), 450L);
                    return;
                } else {
                    volumePanel.hidePanel();
                    AudioUtils.openRecordingScreen(volumePanel);
                    return;
                }
            case 4:
                volumePanel.onInteraction();
                Handler handler2 = volumePanel.timeoutHandler;
                if (handler2 != null) {
                    handler2.removeCallbacks(volumePanel.timeoutRunnable);
                    volumePanel.timeoutHandler.postDelayed(volumePanel.timeoutRunnable, volumePanel.timeoutDelay);
                }
                // Boost is reapplied from the settings, then the panel tint and the widgets are
                // refreshed to match.
                SettingsUtil.refreshAudioBoost(volumePanel, volumePanel.settings);
                volumePanel.refreshBoostTint(i, volumePanel.tintMode);
                VolumePanelWidget.refreshWidgets(volumePanel.getApplicationContext());
                return;
            default:
                volumePanel.onInteraction();
                Handler handler3 = volumePanel.timeoutHandler;
                if (handler3 != null) {
                    handler3.removeCallbacks(volumePanel.timeoutRunnable);
                    volumePanel.timeoutHandler.postDelayed(volumePanel.timeoutRunnable, volumePanel.timeoutDelay);
                }
                // The checks run in order: settings slot, hide slot, unavailable favorite (short
                // toast), and only then a launch, which is skipped when isLaunchBlocked returns
                // true.
                if (BluetoothPermissionUtils.isSettingsSlot(volumePanel, volumePanel.settings, i)) {
                    volumePanel.showSettings();
                    return;
                } else if (BluetoothPermissionUtils.isHideSlot(volumePanel, volumePanel.settings, i)) {
                    volumePanel.hidePanel();
                    return;
                } else if (BluetoothPermissionUtils.isFavoriteUnavailable(i, volumePanel.settings)) {
                    Toast.makeText(volumePanel.uiContext, R.string.favorite_app_unavailable, 0).show();
                    return;
                } else if (!volumePanel.isLaunchBlocked()) {
                    volumePanel.launchFavorite(i, false);
                    return;
                } else {
                    return;
                }
        }
    }
}
