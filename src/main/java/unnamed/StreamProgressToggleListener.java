/*
 * Persists a stream slider's value when its companion switch changes, then rebinds part of the
 * panel depending on the outcome. AudioUtils.saveStreamProgress receives the switch state, both
 * preference keys, maxValue and the adjusted progress.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import galrotix.volumepanel.VolumePanelMain;

public final class StreamProgressToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final VolumePanelMain panel;
    public final String prefKey;
    public final String landscapeKey;
    public final SeekBar seekBar;
    public final int offset;
    public final int maxValue;
    public final String labelKey;
    public final AudioManager audioManager;

    public StreamProgressToggleListener(VolumePanelMain panel, String prefKey,
                                        String landscapeKey, SeekBar seekBar,
                                        int offset, int maxValue, String labelKey,
                                        AudioManager audioManager) {
        this.panel = panel;
        this.prefKey = prefKey;
        this.landscapeKey = landscapeKey;
        this.seekBar = seekBar;
        this.offset = offset;
        this.maxValue = maxValue;
        this.labelKey = labelKey;
        this.audioManager = audioManager;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VolumePanelMain activity = panel;
        SharedPreferences prefs = activity.prefs;
        // Example: progress 4 with offset 1 gives 5.
        int newProgress = seekBar.getProgress() + offset;
        // A false result rebinds the seek bar setting under prefKey and labelKey. A true result
        // sets up the merge-panel switch with the audio manager instead; the two never both run.
        if (!AudioUtils.saveStreamProgress(prefs, prefKey, landscapeKey, isChecked, newProgress, maxValue)) {
            activity.bindSeekBarSetting(prefKey, labelKey, true);
        } else {
            activity.setupMergePanelSwitch(prefKey, audioManager);
        }
    }
}
