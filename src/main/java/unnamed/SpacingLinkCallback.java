/*
 * Applies a chosen spacing index to the ThemeWizardActivity under its key. When the activity's
 * linkSpacingControls preference is on, it also moves every other linked SeekBar to the same
 * index. The flags array is shared with callers, so its first entry can block nested syncs.
 */
package unnamed;

import android.widget.ProgressBar;
import android.widget.SeekBar;

import galrotix.volumepanel.activities.ThemeWizardActivity;

public final class SpacingLinkCallback implements IndexCallback {
    public final ThemeWizardActivity activity;
    public final String key;
    public final boolean[] flags;
    public final SeekBar[] seekBars;

    public SpacingLinkCallback(ThemeWizardActivity activity, String key, boolean[] flags, SeekBar[] seekBars) {
        this.activity = activity;
        this.key = key;
        this.flags = flags;
        this.seekBars = seekBars;
    }

    @Override
    public final void notifyIndex(int index) {
        ThemeWizardActivity activity = this.activity;
        int[] ids = ThemeWizardActivity.presetIds;
        activity.setSpacing(key, index);
        boolean[] flags = this.flags;
        // flags[0] guards against re-entry while the linked bars are being synced
        if (!flags[0] && activity.themePrefs2.getBoolean("linkSpacingControls", false)) {
            flags[0] = true;
            SeekBar[] seekBars = this.seekBars;
            // Null entries and bars already at the index are skipped, so only bars that differ are
            // moved.
            for (ProgressBar progressBar : seekBars) {
                if (progressBar != null && progressBar.getProgress() != index) {
                    progressBar.setProgress(index);
                }
            }
            flags[0] = false;
        }
    }
}
