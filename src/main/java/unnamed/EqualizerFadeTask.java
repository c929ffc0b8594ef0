/*
 * Runs under the EqualizerController class lock, so a cancel or a new fade cannot change fadeToken
 * mid-frame. Each frame writes, for every holder, a smoothstep-eased mix of its recorded band
 * levels and the targets. A RuntimeException from any band write resets all equalizers and ends
 * the fade.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;

/**
 * One frame of a band-level fade over every tracked equalizer; it reposts itself every 25 ms until
 * the duration has elapsed, then EqualizerController.finishFade sets the targets (or detaches).
 */
public final class EqualizerFadeTask implements Runnable {
    public final int token;
    public final long startTime;
    public final long duration;
    public final ArrayList<EqualizerHolder> holders;
    public final int count;
    public final int[] targets;
    public final EqualizerBandInfo info;
    public final boolean detachWhenDone;

    public EqualizerFadeTask(int token, long startTime, long duration, ArrayList<EqualizerHolder> holders,
            int count, int[] targets, EqualizerBandInfo info, boolean detachWhenDone) {
        this.token = token;
        this.startTime = startTime;
        this.duration = duration;
        this.holders = holders;
        this.count = count;
        this.targets = targets;
        this.info = info;
        this.detachWhenDone = detachWhenDone;
    }

    @Override
    public final void run() {
        synchronized (EqualizerController.class) {
            // A newer fade or a cancel changes fadeToken, which stops this one.
            if (token != EqualizerController.fadeToken) {
                return;
            }
            // The Math.max guard keeps a zero duration from dividing by zero. For example, 100 ms
            // into a 400 ms fade gives progress 0.25 and eased 2.5 × 0.0625 = 0.15625.
            float progress = Math.min(1.0f,
                    (SystemClock.uptimeMillis() - startTime) / (float) Math.max(1L, duration));
            // smoothstep easing, as in EqualizerBoostFade
            float eased = (3.0f - 2.0f * progress) * progress * progress;
            try {
                for (EqualizerHolder holder : holders) {
                    // This limits the bands to both the target count and the holder's own array,
                    // so a holder with fewer bands is never indexed past its end.
                    int bands = Math.min(count, holder.bandLevels.length);
                    for (int band = 0; band < bands; band++) {
                        int from = holder.bandLevels[band];
                        // For example, going from -300 toward 600 at eased 0.5 gives -300 + 900 ×
                        // 0.5 = 150 millibels.
                        int level = Math.round(from + (targets[band] - from) * eased);
                        holder.equalizer.setBandLevel((short) band, (short) EqualizerController.clampBand(level, info));
                    }
                }
            } catch (RuntimeException ex) {
                Log.w("VPEqualizer", "Equalizer fade failed", ex);
                EqualizerController.resetEqualizers();
                return;
            }
            // If the post fails, the fade finishes now rather than stopping halfway, so finishFade
            // still sets the targets.
            if (progress < 1.0f && EqualizerController.MAIN_HANDLER.postDelayed(this, 25L)) {
                return;
            }
            EqualizerController.finishFade(info, targets, detachWhenDone);
        }
    }
}
