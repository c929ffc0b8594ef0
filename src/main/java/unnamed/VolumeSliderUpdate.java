/*
 * Applies a reported media volume to the media slider and its labels in one of two panel services,
 * chosen by mode. Mode 0 uses VolumePanel and any other value uses VolumePanelHorizontal; both
 * branches run the same steps on their own fields. An update is dropped unless its stream is the
 * service's media stream, that stream is not suppressed, updates are not being ignored, and the
 * slider exists. The bar is moved only when the user is not dragging it. The service then records
 * the level and maximum, refreshes its percentage text, mute icon, count text, saved slider value
 * and stream 3, and signals a change only when the level differs from the last one.
 */
package unnamed;

import android.app.Service;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class VolumeSliderUpdate implements Runnable {
    /**
     * 0 casts service to VolumePanel and any other value casts it to VolumePanelHorizontal, so a
     * mismatched service throws ClassCastException in run.
     */
    public final byte mode;
    public final Service service;
    public final int streamType;
    public final int maxVolume;
    /**
     * New volume level, on the same scale as maxVolume.
     */
    public final int progress;

    public VolumeSliderUpdate(Service service, int streamType, int maxVolume, int progress, byte mode) {
        this.mode = mode;
        this.service = service;
        this.streamType = streamType;
        this.maxVolume = maxVolume;
        this.progress = progress;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                VolumePanel vservice = (VolumePanel)service;
                int streamType = this.streamType;
                int maxVolume = this.maxVolume;
                int progress = this.progress;
                if (streamType != vservice.mediaStream || streamType == vservice.suppressedStream || vservice.ignoreMediaUpdates) {
                    break;
                }
                if (vservice.mediaSeekBar == null) {
                    break;
                }
                // While the user drags the bar (mediaTracking), the bar is left alone and its own
                // position becomes the recorded level.
                if (!vservice.mediaTracking) {
                    // set while the bar is changed from here rather than by the user
                    vservice.settingMusicProgress = true;
                    try {
                        // The maximum is set before the progress, so a level above the old maximum
                        // is not clamped by the SeekBar.
                        if (vservice.mediaSeekBar.getMax() != maxVolume) {
                            vservice.mediaSeekBar.setMax(maxVolume);
                        }
                        if (vservice.mediaSeekBar.getProgress() != progress) {
                            vservice.mediaSeekBar.setProgress(progress);
                        }
                    }
                    finally {
                        // Cleared in finally so that an exception from the bar cannot leave the
                        // flag stuck at true.
                        vservice.settingMusicProgress = false;
                    }
                    vservice.mediaVolume = progress;
                } else {
                    vservice.mediaVolume = vservice.mediaSeekBar.getProgress();
                }
                if (vservice.panelView != null) {
                    TextView title = vservice.panelView.findViewById(R.id.mediaControllerVolumeLevel);
                    ImageView muteIcon = vservice.panelView.findViewById(R.id.mediaVolumeMuteIcon);
                    View muteButton = vservice.panelView.findViewById(R.id.mediaVolumeMute);
                    // Percentage is rounded to the nearest whole number: progress 7 of 15 gives
                    // 700 / 15 = 46.67, shown as 47; a zero maximum shows 0 instead of dividing by
                    // zero.
                    int percent = maxVolume > 0 ? Math.round((progress * 100.0f) / maxVolume) : 0;
                    String levelLabel = vservice.getString(R.string.widget_media_volume_level, percent);
                    if (title != null) {
                        title.setText(levelLabel);
                    }
                    // Updated only when the selected state disagrees with whether progress is 0,
                    // so the drawable is not reset on every update.
                    if (muteIcon != null && muteIcon.isSelected() != (progress == 0)) {
                        muteIcon.setSelected(progress == 0);
                        muteIcon.setImageResource(progress == 0 ? R.drawable.ic_widget_speaker_muted : R.drawable.ic_widget_speaker);
                    }
                    if (muteButton != null) {
                        // The description names what a tap would do, unmute at level 0 and mute
                        // otherwise, each with the level text.
                        muteButton.setContentDescription(vservice.getString(progress == 0 ? R.string.widget_media_volume_unmute : R.string.widget_media_volume_mute, levelLabel));
                    }
                }
                vservice.mediaMaxVolume = maxVolume;
                if (vservice.showNumbers && vservice.mediaNumberText != null) {
                    // Shows the recorded level against the maximum, using mediaVolume, which
                    // during a drag is the bar's position.
                    PrefUtils.setCountText(new StringBuilder().append(vservice.mediaVolume).append("/"), vservice.mediaMaxVolume, vservice.mediaNumberText);
                }
                // A level of 0 is never saved, so the stored slider value keeps the last non-zero
                // level; muting from 6 leaves 6 stored.
                if (vservice.prefs != null && progress >= 1) {
                    PrefUtils.putInt(vservice.prefs, "mediaVolSlider", progress);
                }
                vservice.refreshStream(3);
                // onMediaVolumeChanged fires only when the level differs from the last one seen,
                // so a repeated report of the same level is silent.
                if (vservice.lastMediaVolume != progress) {
                    vservice.lastMediaVolume = progress;
                    vservice.onMediaVolumeChanged();
                }
                break;
            default:
                // Same steps as mode 0 on the horizontal service, whose guard flag is named
                // updatingMusicSlider.
                VolumePanelHorizontal hservice = (VolumePanelHorizontal)service;
                streamType = this.streamType;
                maxVolume = this.maxVolume;
                progress = this.progress;
                if (streamType != hservice.mediaStream || streamType == hservice.suppressedStream || hservice.ignoreMediaUpdates) {
                    break;
                }
                if (hservice.mediaSeekBar == null) {
                    break;
                }
                if (!hservice.mediaTracking) {
                    // set while the bar is changed from here rather than by the user
                    hservice.updatingMusicSlider = true;
                    try {
                        if (hservice.mediaSeekBar.getMax() != maxVolume) {
                            hservice.mediaSeekBar.setMax(maxVolume);
                        }
                        if (hservice.mediaSeekBar.getProgress() != progress) {
                            hservice.mediaSeekBar.setProgress(progress);
                        }
                    }
                    finally {
                        hservice.updatingMusicSlider = false;
                    }
                    hservice.mediaVolume = progress;
                } else {
                    hservice.mediaVolume = hservice.mediaSeekBar.getProgress();
                }
                if (hservice.panelView != null) {
                    TextView title = hservice.panelView.findViewById(R.id.mediaControllerVolumeLevel);
                    ImageView muteIcon = hservice.panelView.findViewById(R.id.mediaVolumeMuteIcon);
                    View muteButton = hservice.panelView.findViewById(R.id.mediaVolumeMute);
                    int percent = maxVolume > 0 ? Math.round((progress * 100.0f) / maxVolume) : 0;
                    String levelLabel = hservice.getString(R.string.widget_media_volume_level, percent);
                    if (title != null) {
                        title.setText(levelLabel);
                    }
                    if (muteIcon != null && muteIcon.isSelected() != (progress == 0)) {
                        muteIcon.setSelected(progress == 0);
                        muteIcon.setImageResource(progress == 0 ? R.drawable.ic_widget_speaker_muted : R.drawable.ic_widget_speaker);
                    }
                    if (muteButton != null) {
                        muteButton.setContentDescription(hservice.getString(progress == 0 ? R.string.widget_media_volume_unmute : R.string.widget_media_volume_mute, levelLabel));
                    }
                }
                hservice.mediaMaxVolume = maxVolume;
                if (hservice.showNumbers && hservice.mediaNumberText != null) {
                    PrefUtils.setCountText(new StringBuilder().append(hservice.mediaVolume).append("/"), hservice.mediaMaxVolume, hservice.mediaNumberText);
                }
                if (hservice.prefs != null && progress >= 1) {
                    PrefUtils.putInt(hservice.prefs, "mediaVolSlider", progress);
                }
                hservice.refreshStream(3);
                if (hservice.lastMediaVolume != progress) {
                    hservice.lastMediaVolume = progress;
                    hservice.onMediaVolumeChanged();
                }
                break;
        }
    }
}
