/*
 * Steps an equalizer boost gain from fromLevel to toLevel over a duration. Each run holds the
 * EqualizerController class lock, applies an eased level for the elapsed time and reposts itself
 * every 25 ms on the main handler. When it is done, it hands toLevel to finishBoostFade.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

public final class EqualizerBoostFade implements Runnable {
	public final int mode;
	public final long startTime;
	public final long duration;
	public final int fromLevel;
	public final int toLevel;
	public final boolean stopWhenDone;

	public EqualizerBoostFade(final int mode, final long startTime, final long duration, final int fromLevel,
			final int toLevel, final boolean stopWhenDone) {
		this.mode = mode;
		this.startTime = startTime;
		this.duration = duration;
		this.fromLevel = fromLevel;
		this.toLevel = toLevel;
		this.stopWhenDone = stopWhenDone;
	}

	@Override
	public final void run() {
		synchronized (EqualizerController.class) {
			// A newer fade changes boostFadeToken, which stops this one, and so does a released boost.
			if (this.mode != EqualizerController.boostFadeToken || EqualizerController.boostEffect == null) {
				return;
			}
			// Fraction of the duration elapsed, clamped to 1; the max with 1 prevents division by
			// zero. For example, 100 ms into a 400 ms fade gives 0.25.
			final float min = Math.min(1.0f,
					(SystemClock.uptimeMillis() - this.startTime) / (float) Math.max(1L, this.duration));
			// smoothstep easing
			final float a = 3.0f - 2.0f * min;
			// With t = 0.25, 3t² − 2t³ = 0.15625, so a fade from 0 to 1000 sets level 156.
			final int round = Math.round(this.fromLevel + (this.toLevel - this.fromLevel) * (a * (min * min)));
			try {
				EqualizerController.setBoostGain(round, true);
			} catch (RuntimeException ex) {
				Log.w("VPEqualizer", "Equalizer boost fade failed", ex);
				EqualizerController.releaseBoost();
				return;
			}
			// If postDelayed returns false, control falls through to finishBoostFade with the
			// target level, just as it does once t reaches 1.
			if (min < 1.0f && EqualizerController.MAIN_HANDLER.postDelayed(this, 25L)) {
				return;
			}
			EqualizerController.finishBoostFade(this.toLevel, this.stopWhenDone);
		}
	}
}
