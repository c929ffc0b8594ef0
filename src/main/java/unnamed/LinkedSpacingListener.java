package unnamed;

import android.widget.SeekBar;

import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * One of the two linked spacing sliders of the theme wizard (stream spacing, index 0 of sliders,
 * and the shortcut spacing along the panel, index 1). The value is stored through setSpacing;
 * while "linkSpacingControls" is on the other slider is moved to the same value. updating[0]
 * stops that move from being stored a second time.
 */
public final class LinkedSpacingListener implements IndexCallback {
    public final ThemeWizardActivity activity;
    public final String key;
    public final boolean[] updating;
    public final SeekBar[] sliders;

    public LinkedSpacingListener(ThemeWizardActivity activity, String key, boolean[] updating, SeekBar[] sliders) {
        this.activity = activity;
        this.key = key;
        this.updating = updating;
        this.sliders = sliders;
    }

    @Override
    public void notifyIndex(int value) {
        if (updating[0]) {
            return;
        }
        activity.setSpacing(key, value);
        if (activity.themePrefs2 != null && activity.themePrefs2.getBoolean("linkSpacingControls", false)) {
            SeekBar other = "sliderStreamSpacing".equals(key) ? sliders[1] : sliders[0];
            if (other != null && other.getProgress() != value) {
                updating[0] = true;
                try {
                    // Both spacing sliders start at 0, so progress equals the value.
                    other.setProgress(value);
                } finally {
                    updating[0] = false;
                }
            }
        }
        activity.schedulePreviewRefresh();
    }
}
