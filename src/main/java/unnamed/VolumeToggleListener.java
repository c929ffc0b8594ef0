/*
 * Handles a profile lock switch. On every check change it saves a lock for the bucket named by
 * key, then either applies that profile or reports the save result through the panel.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import galrotix.volumepanel.VolumePanelMain;

public final class VolumeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final VolumePanelMain panel;
    public final String key;
    public final String sliderKey;
    public final SeekBar slider;
    public final int offset;
    public final int limit;
    public final String altKey;
    public final AudioManager audioManager;

    public VolumeToggleListener(VolumePanelMain panel, String key, String sliderKey, SeekBar slider, int offset, int limit,
                                String altKey, AudioManager audioManager) {
        this.panel = panel;
        this.key = key;
        this.sliderKey = sliderKey;
        this.slider = slider;
        this.offset = offset;
        this.limit = limit;
        this.altKey = altKey;
        this.audioManager = audioManager;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VolumePanelMain volumePanel = this.panel;
        SharedPreferences prefs = volumePanel.prefs;
        // The slider's progress is shifted by offset to get the stored volume; for example,
        // progress 3 with offset 1 gives 4.
        int currentVolume = slider.getProgress() + this.offset;

        // When saveBucketLock returns false, the save result is reported with altKey instead of
        // applying anything. When it returns true, the profile named by key is applied through the
        // audio manager.
        if (!ProfileUtils.saveBucketLock(prefs, key, sliderKey, isChecked, currentVolume, this.limit)) {
            volumePanel.showProfileSaveResult(key, altKey, true);
        } else {
            volumePanel.applyProfile(this.key, this.audioManager);
        }
    }
}
