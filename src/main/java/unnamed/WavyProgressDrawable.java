/*
 * Wraps another drawable and paints only the filled part of it as a level-driven progress bar
 * whose right edge is a sine wave. draw works out the filled width from the level and builds the
 * wave path twice: first a wider, dimmer background wave, then the foreground wave. Each time it
 * paints the wrapped drawable through SoftGlowDrawable.drawGlow inside that clip. Size, state,
 * alpha, color filter, padding and callbacks are forwarded to the wrapped drawable.
 * scheduleInvalidate posts frameRunnable only while the drawable is visible and has a callback.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public final class WavyProgressDrawable extends Drawable implements Drawable.Callback {
    public final Rect clipRect = new Rect();
    public final RectF clipRectF = new RectF();
    public final Path wavePath = new Path();
    /**
     * Half the stroke width, clamped at zero, using integer division. A stroke of 5 gives an inset
     * of 2.
     */
    public final int inset;
    /**
     * A negative radius becomes 0, which makes buildWavePath draw square left corners.
     */
    public final float cornerRadius;
    public final Drawable drawable;
    public float wavePhase;
    public boolean animating = false;
    /**
     * Starts at -1 so the first real level always counts as a change.
     */
    public int lastLevel = -1;
    /**
     * Deadline for the faster frame rate. Each level change pushes it at least 650 ms past the
     * current time.
     */
    public long nextFrameTime = 0L;
    public float waveShift;
    public final DelayedAction frameRunnable = new DelayedAction(this, (byte) 28);

    public WavyProgressDrawable(Drawable drawable, float radius, int strokeWidth) {
        this.drawable = drawable;
        // Registering as the callback routes the wrapped drawable's invalidate and schedule
        // requests through the three methods below.
        drawable.setCallback(this);
        this.inset = Math.max(0, strokeWidth / 2);
        this.cornerRadius = Math.max(0.0f, radius);
    }

    @Override
    public final void invalidateDrawable(Drawable who) {
        this.invalidateSelf();
    }

    @Override
    public final void scheduleDrawable(Drawable who, Runnable runnable, long when) {
        this.scheduleSelf(runnable, when);
    }

    @Override
    public final void unscheduleDrawable(Drawable who, Runnable runnable) {
        this.unscheduleSelf(runnable);
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.drawable.getIntrinsicWidth();
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.drawable.getIntrinsicHeight();
    }

    @Override
    public final boolean isStateful() {
        return this.drawable.isStateful();
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        this.drawable.setBounds(rect);
        this.scheduleInvalidate();
    }

    @Override
    public final boolean onStateChange(int[] stateSet) {
        return this.drawable.setState(stateSet);
    }

    /**
     * Every call forwards the level and asks for a redraw. Only an actual change moves
     * nextFrameTime and asks for a frame. It always returns true.
     */
    @Override
    public final boolean onLevelChange(int level) {
        this.drawable.setLevel(level);
        if (this.lastLevel != level) {
            this.lastLevel = level;
            long now = SystemClock.uptimeMillis();
            this.nextFrameTime = Math.max(this.nextFrameTime, now + 650L);
            this.scheduleInvalidate();
        }
        this.invalidateSelf();
        return true;
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = this.getBounds();
        int level = this.getLevel();
        int totalWidth = bounds.width();
        // Calculate filled width from level (0–10000)
        int fillWidth = totalWidth - (10000 - level) * totalWidth / 10000;
        if (fillWidth > 0 && bounds.height() > 0) {
            Rect clip = this.clipRect;
            clip.set(bounds);
            clip.right = clip.left + fillWidth;
            RectF rectF = this.clipRectF;
            rectF.set(clip);
            rectF.inset((float)this.inset, (float)this.inset);
            // If the inset makes the area empty, nothing is painted and draw schedules no further
            // frame.
            if (!(rectF.width() <= 0.0f) && !(rectF.height() <= 0.0f)) {
                Drawable drawable = this.drawable;
                int alpha = drawable.getAlpha();
                // Used as the wave amplitude. For a 100 by 40 area it is min(max(1.2, 2.8), max(1,
                // 20)) = 2.8.
                float minWidth = Math.min(Math.max(1.2f, rectF.height() * 0.07f),
                                          Math.max(1.0f, rectF.width() * 0.2f));
                // background wave
                this.buildWavePath(rectF, 4.75f + this.waveShift,
                        minWidth * 1.6f, 0.72f, minWidth * 1.15f);
                canvas.save();
                Path path = this.wavePath;
                canvas.clipPath(path);
                // The background layer is capped at alpha 145. The original alpha is put back for
                // the foreground and again after drawing.
                drawable.setAlpha(Math.min(alpha, 145));
                SoftGlowDrawable.drawGlow(drawable, canvas, path);
                canvas.restore();
                // foreground wave
                this.buildWavePath(rectF, this.wavePhase, minWidth, 1.1f, 0.0f);
                canvas.save();
                canvas.clipPath(path);
                drawable.setAlpha(alpha);
                SoftGlowDrawable.drawGlow(drawable, canvas, path);
                canvas.restore();
                drawable.setAlpha(alpha);
                // Asking for a frame after every successful paint keeps the wave moving while the
                // drawable is visible.
                this.scheduleInvalidate();
            }
        }
    }

    @Override
    public final void setAlpha(int alpha) {
        this.drawable.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.drawable.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        return this.drawable.getOpacity();
    }

    @Override
    public final boolean getPadding(Rect padding) {
        return this.drawable.getPadding(padding);
    }

    /**
     * Hiding the drawable cancels the pending frame and clears animating, so showing it again can
     * post a fresh frame.
     */
    @Override
    public final boolean setVisible(boolean visible, boolean restart) {
        this.drawable.setVisible(visible, restart);
        boolean visibleChanged = super.setVisible(visible, restart);
        if (visible) {
            this.scheduleInvalidate();
        } else {
            this.unscheduleSelf(this.frameRunnable);
            this.animating = false;
        }
        return visibleChanged;
    }

    /**
     * While animating is true, no new post is made. Example: with 325 ms left before
     * nextFrameTime, t is 0.5 and the next frame is 32 ms away. Once the deadline has passed, t is
     * 0 and the delay is 56 ms.
     */
    public final void scheduleInvalidate() {
        long now = SystemClock.uptimeMillis();
        Callback callback = this.getCallback();
        DelayedAction frameRunnable = this.frameRunnable;
        if (callback == null || !this.isVisible()) {
            this.unscheduleSelf(frameRunnable);
            this.animating = false;
        } else if (!this.animating) {
            this.animating = true;
            long timeUntilNextFrame = this.nextFrameTime - now;
            // shorter frame delay while a level change is still settling
            float t = timeUntilNextFrame <= 0L ? 0.0f : Math.min(1.0f, (float) timeUntilNextFrame / 650.0f);
            this.scheduleSelf(frameRunnable, now + (t > 0.0f ? 32L : 56L));
        }
    }

    /**
     * The top edge runs straight from past the rounded corner to where the wave starts. The right
     * edge is 8 quadratic segments, each ending at progress k/8 with its control point at
     * (k-0.5)/8. The bottom runs straight back, and only the left corners are rounded.
     */
    public final void buildWavePath(RectF rect, float phase, float amplitude,
                                     float frequency, float extraWidth) {
        Path path = this.wavePath;
        path.reset();
        float h = rect.height();
        float minDimension = Math.min(rect.width(), h) / 2.0f;
        float clampedCornerRadius = Math.min(this.cornerRadius, minDimension);
        float waveRightX = rect.right - amplitude + extraWidth;
        float left = rect.left;
        float top = rect.top;
        float bottom = rect.bottom;
        // Falls back to a plain rounded rectangle when the area is too narrow for the wave or too
        // short. For example, an amplitude of 2.8 needs a width above 5.6 and a height above 3.
        if (rect.width() <= amplitude * 2.0f || h <= 3.0f) {
            path.addRoundRect(rect, clampedCornerRadius, clampedCornerRadius, Path.Direction.CW);
            return;
        }
        float leftTop = left + clampedCornerRadius;
        path.moveTo(leftTop, top);
        path.lineTo(waveOffset(waveRightX, amplitude, phase, frequency, 0.0f), top);
        float edgeX = waveOffset(waveRightX, amplitude, phase, frequency, 0.0f);
        float edgeY = top;
        for (int sample = 1; sample <= 8; sample++) {
            float progress = (float) sample / 8.0f;
            edgeY = top + h * progress;
            edgeX = waveOffset(waveRightX, amplitude, phase, frequency, progress);
            float previousProgress = ((float) sample - 0.5f) / 8.0f;
            float controlX = waveOffset(waveRightX, amplitude, phase, frequency, previousProgress);
            float controlY = top + h * previousProgress;
            path.quadTo(controlX, controlY, edgeX, edgeY);
        }
        path.lineTo(edgeX, edgeY);
        path.lineTo(leftTop, bottom);
        if (clampedCornerRadius > 0.0f) {
            path.quadTo(left, bottom, left, bottom - clampedCornerRadius);
            path.lineTo(left, top + clampedCornerRadius);
            path.quadTo(left, top, leftTop, top);
        } else {
            path.lineTo(left, top);
        }
        path.close();
    }

    /**
     * Returns baselineX + amplitude * sin(2π * frequency * progress + phase). A frequency of 1.1
     * gives 1.1 wave cycles from the top to the bottom of the bar.
     */
    public static float waveOffset(float baselineX, float amplitude, float phase,
                                    float frequency, float progress) {
        return (float) Math.sin(progress * 6.2831855f * frequency + phase) * amplitude + baselineX;
    }
}
