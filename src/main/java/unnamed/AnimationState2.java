/*
 * Holds an animation's id, duration and interpolator together with a progress value that can
 * change. getInterpolatedProgress passes the progress through the interpolator, or returns it
 * unchanged when no interpolator is set.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

public abstract class AnimationState2 {
    public final Interpolator interpolator;

    public final int durationIndex;
    public float progress;
    public final short durationMs;

    public AnimationState2(int durationIndex, Interpolator interpolator, long durationMs) {
        this.durationIndex = durationIndex;
        this.interpolator = interpolator;
        // Stored as a short, so only durations up to 32767 ms keep their value.
        this.durationMs = (short) durationMs;
    }

    public long getDuration() {
        return durationMs;
    }

    public float getInterpolatedProgress() {
        float value = progress;
        TimeInterpolator timeInterpolator = interpolator;
        return timeInterpolator != null ? timeInterpolator.getInterpolation(value) : value;
    }

    public int getId() {
        return durationIndex;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

}
