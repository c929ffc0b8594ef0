/*
 * Pairs an Equalizer with an int array of band levels, both fixed at construction.
 */
package unnamed;

import android.media.audiofx.Equalizer;

public final class EqualizerHolder {
    public final int[] bandLevels;
    public final Equalizer equalizer;

    public EqualizerHolder(Equalizer equalizer, int[] bandLevels) {
        this.equalizer = equalizer;
        this.bandLevels = bandLevels;
    }
}
