/*
 * Saves a theme wizard seek bar's value to preferences. When the setting is linked to a second
 * key, it also writes a scaled value for that key and moves the linked seek bar to match. A
 * one-element boolean array acts as a guard: while it is set, notifications are ignored, so moving
 * the linked bar from code does not write back.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import galrotix.volumepanel.activities.ThemeWizardActivity;

public final class ThemeSeekBarListener implements IndexCallback
{
    public final ThemeWizardActivity activity;
    /**
     * The array is shared by reference, so every listener given the same array sees one guard
     * flag.
     */
    public final boolean[] updating;
    public final boolean hasLinkedKey;
    public final String linkedKey;
    public final String key;
    /**
     * This one-element holder for the linked bar may still hold null, and in that case only this
     * listener's own key is saved.
     */
    public final SeekBar[] seekBars;
    public final float factor;
    public final int offset;

    public ThemeSeekBarListener(ThemeWizardActivity activity, boolean[] updating, boolean hasLinkedKey, String linkedKey, String key, SeekBar[] seekBars, float factor, int offset)
    {
        this.activity = activity;
        this.updating = updating;
        this.hasLinkedKey = hasLinkedKey;
        this.linkedKey = linkedKey;
        this.key = key;
        this.seekBars = seekBars;
        this.factor = factor;
        this.offset = offset;
    }

    @Override
    public void notifyIndex(int value)
    {
        var updating = this.updating;
        if (updating[0]) return;
        var key = this.key;
        var hasLinkedKey = this.hasLinkedKey;
        SharedPreferences.Editor editor =
            (hasLinkedKey ? activity.editPrefs(linkedKey, key) : activity.editPrefs(key))
                .putInt(key, value);
        if (hasLinkedKey && seekBars[0] != null)
        {
            var otherVolume = ProfileUtils.scaleVolumeLevel(factor, value, offset, false);
            editor.putInt(linkedKey, otherVolume);
            updating[0] = true;
            // Progress is the stored value minus 60, so a scaled value of 75 puts the bar at 15.
            seekBars[0].setProgress(otherVolume - 60);
            updating[0] = false;
        }
        // A single asynchronous apply at the end commits both keys together.
        editor.apply();
    }
}
