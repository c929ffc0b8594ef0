/*
 * Saves a seek-bar index to preferences through ThemeWizardActivity. In linked mode it also writes
 * a scaled value under a second key and moves a second seek bar. A one-element flag array shared
 * with the caller makes the callback ignore the change caused by that programmatic move.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import galrotix.volumepanel.activities.ThemeWizardActivity;

public final class ThemePreferenceListener implements IndexCallback {
    public final float scale;
    public final ThemeWizardActivity activity;
    public final String key;
    public final String secondKey;
    public final boolean linked;
    /**
     * A one-element array holding the linked seek bar; a null element turns off the linked update.
     */
    public final SeekBar seekBars[];
    public final boolean[] changedFlags;

    public ThemePreferenceListener(ThemeWizardActivity themeWizardActivity, boolean[] changedFlags, boolean linked, String key, String secondKey, SeekBar[] seekBars, float scale) {
        this.activity = themeWizardActivity;
        this.changedFlags = changedFlags;
        this.linked = linked;
        this.key = key;
        this.secondKey = secondKey;
        this.seekBars = seekBars;
        this.scale = scale;
    }

    @Override
    public final void notifyIndex(int index) {
        int[] presets = ThemeWizardActivity.presetIds;
        SharedPreferences.Editor editor;
        // Ignores the change made by our own setProgress call below
        if (this.changedFlags[0])
            return;
        ThemeWizardActivity themeWizardActivity = this.activity;
        boolean linked = this.linked;
        String key = this.key;
        if (linked) {
            // In linked mode the editor is requested with both keys, since both values are written
            // below.
            editor = themeWizardActivity.editPrefs(key, this.secondKey);
        } else {
            editor = themeWizardActivity.editPrefs(key);
        }
        editor.putInt(key, index);
        String secondKey = this.secondKey;
        if (linked && this.seekBars[0] != null) {
            // The index is scaled with the fixed arguments 160 and true, and the result is stored
            // under the second key.
            int scaled = ProfileUtils.scaleVolumeLevel(this.scale, index, 160, true);
            editor.putInt(secondKey, scaled);
            this.changedFlags[0] = true;
            // Progress is offset by 60; for example, a scaled value of 100 sets progress 40.
            this.seekBars[0].setProgress(scaled - 60);
            // The flag is cleared at once so that later user moves of that bar are saved again.
            this.changedFlags[0] = false;
        }
        // apply writes both keys in one asynchronous commit.
        editor.apply();
    }
}
