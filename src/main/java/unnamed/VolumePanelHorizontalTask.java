/*
 * Runs one deferred update on VolumePanelHorizontal. The update clears the entry list, refreshes
 * or tints the controls, shows the media volume, or redraws the mic or flashlight toggle. Cases 0
 * and 3 carry a token in value and act only if it still matches the panel's current token, so a
 * task replaced by a newer post does nothing.
 */
package unnamed;

import android.media.AudioManager;
import android.util.Log;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.VolumePanelHorizontal;

/** Deferred updates for the horizontal panel; {@code action} selects which update runs. */
public final class VolumePanelHorizontalTask implements Runnable
{
    public final byte action;
    /**
     * A token in cases 0 and 3; in the other cases it is passed through to the panel's refresh and
     * tint calls.
     */
    public final int value;
    public final VolumePanelHorizontal panel;

    public VolumePanelHorizontalTask(VolumePanelHorizontal volumePanelHorizontal, int i, byte b)
    {
        this.action = b;
        this.panel = volumePanelHorizontal;
        this.value = i;
    }

    @Override // java.lang.Runnable
    public final void run()
    {
        byte b = this.action;
        int i = this.value;
        VolumePanelHorizontal volumePanelHorizontal2 = this.panel;
        switch (b)
        {
            case 0:
                // Example: a task posted with token 5 finds listToken now 6, so the list is kept.
                if (i == volumePanelHorizontal2.listToken)
                {
                    volumePanelHorizontal2.currentEntry = null;
                    volumePanelHorizontal2.entries.clear();
                    volumePanelHorizontal2.rebuildList();
                    return;
                }
                return;
            case 1:
                volumePanelHorizontal2.refreshControls(i);
                return;
            case 2:
                volumePanelHorizontal2.tintControls(i, volumePanelHorizontal2.tintMode);
                return;
            case 3:
                // Only the most recent scheduled update is applied
                if (!volumePanelHorizontal2.isTracking && i == volumePanelHorizontal2.mediaToken && i != volumePanelHorizontal2.appliedToken)
                {
                    AudioManager audioManager = volumePanelHorizontal2.audioManager;
                    // With no AudioManager the update is dropped without a log.
                    if (audioManager != null)
                    {
                        try
                        {
                            // A RuntimeException from either read is logged and dropped, so run()
                            // never throws and that update is skipped.
                            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            volumePanelHorizontal2.showMediaVolume(i, volumePanelHorizontal2.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), streamMaxVolume);
                        }
                        catch (RuntimeException e)
                        {
                            Log.w("VolumePanelAudio", "Unable to read media volume", e);
                        }
                    }
                }
                return;
            case 4:
                // The icon and the tint both come from the live mute state, not from what the
                // click requested.
                volumePanelHorizontal2.micButton.setImageDrawable(AudioUtils.getDrawable(volumePanelHorizontal2, volumePanelHorizontal2.audioManager.isMicrophoneMute() ? R.drawable.ic_mic_off_black_24dp : R.drawable.ic_mic_black_24dp));
                volumePanelHorizontal2.tintToggle(volumePanelHorizontal2.micButton, volumePanelHorizontal2.audioManager.isMicrophoneMute(), i, volumePanelHorizontal2.tintColor, volumePanelHorizontal2.tintMode);
                return;
            default:
                // The flashlight tint is read from the live flashlight state through the UI
                // context.
                volumePanelHorizontal2.tintToggle(volumePanelHorizontal2.flashlightButton, AudioUtils.isFlashlightEnabled(volumePanelHorizontal2.uiContext), i, volumePanelHorizontal2.tintColor, volumePanelHorizontal2.tintMode);
                return;
        }
    }
}
