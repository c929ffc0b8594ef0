package unnamed;

import android.animation.ValueAnimator;
import android.widget.ProgressBar;

/**
 * One level bar of the equalizer (a band, or the boost level when isMasterLevel) with the animator
 * that moves it to a new level, if one is running.
 */
public final class BarHolder {
    public final ProgressBar bar;
    public final EqualizerBandInfo bandInfo;
    public final int bandIndex;
    public final boolean isMasterLevel;
    public ValueAnimator animator;

    public BarHolder(ProgressBar bar, EqualizerBandInfo bandInfo, int bandIndex, boolean isMasterLevel) {
        this.bar = bar;
        this.bandInfo = bandInfo;
        this.bandIndex = bandIndex;
        this.isMasterLevel = isMasterLevel;
    }
}
