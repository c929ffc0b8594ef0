/*
 * Extends a seek bar with an optional fine-grained mode in which the underlying SeekBar runs on a
 * scale 64 times larger than the logical one, so the thumb can glide between whole steps. getMax
 * and getProgress report logical values (granularMax and granularProgress), while super's values
 * hold raw units. Touch handling maps finger positions onto both scales, and startAnimation and
 * stepAnimation walk the raw progress toward a target frame by frame through animationRunnable.
 * When a PanelPrefs micro slider is installed, drawing, touch and click go to it instead. The
 * change listener is stored locally and called directly by this class.
 */
package galrotix.volumepanel.utilities;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import galrotix.volumepanel.services.VolumePanelHorizontal;

import unnamed.ExplorationHelper;
import unnamed.PanelPrefs;
import unnamed.ProgressCallback;
import unnamed.VolumePanelUtils;
import unnamed.TaskRunnable3;

public class FlipSeekBar extends ProgressCallback {

    /** Read into an unused local by TaskRunnable3 (a remain, like VolumePanelMain.KEY_BYTES). */
    public static final int INITIAL_VALUE = 0;
    public final Context context;
    /**
     * Kept here rather than handed to SeekBar, so only this class's code decides when and with
     * which value the listener fires.
     */
    public SeekBar.OnSeekBarChangeListener seekBarChangeListener;
    public PanelPrefs microSlider;
    public Runnable visualProgressListener;
    /**
     * When true, super's max and progress are raw units (logical value times 64), and the logical
     * values live in granularMax and granularProgress.
     */
    public boolean visualGranularityEnabled = false;
    public int granularMax = 0;
    public int granularProgress = 0;
    /**
     * Raw-unit target of the running animation; -1 means there is no target.
     */
    public int pendingTarget = -1;
    /**
     * Raw units moved per animation frame, fixed by startAnimation for the current target.
     */
    public int animationStep = 0;
    public boolean animating = false;
    /**
     * The same instance is posted with postOnAnimation after each partial step and removed by
     * cancelAnimation.
     */
    public final TaskRunnable3 animationRunnable = new TaskRunnable3(this, (byte)10);
    /**
     * Clamped to 0.01..1 by setAdaptiveThumbScale and passed to the custom thumb factory in
     * onDraw.
     */
    public float adaptiveThumbScale = 1f;

    public FlipSeekBar(Service context) {
        super(context, null, 0);
        this.context = context;
    }

    public FlipSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
    }

    /**
     * Coarse-mode mapping: x over width times max, clamped to 0..max. With max 15, width 300 and x
     * 100 the result is 5. A zero width keeps the current progress.
     */
    private void setRealProgressFromTouch(MotionEvent event) {
        int width = getWidth();
        int newProgress;
        if (width <= 0) {
            newProgress = getProgress();
        } else {
            final int maximum = getMax();
            newProgress = Math.min((int) (maximum * event.getX() / width), maximum);
            newProgress = Math.max(newProgress, 0);
        }
        // granularProgress is updated either way, but the listener, the visual callback and the
        // redraw only run when the value changes.
        boolean changed = newProgress != getProgress();
        granularProgress = newProgress;
        if (changed) {
            super.setProgress(newProgress);
            if (seekBarChangeListener != null)
                seekBarChangeListener.onProgressChanged(this, newProgress, true);
            notifyVisualProgressChanged();
            invalidate();
        }
    }

    /**
     * Clamps to the logical range. In granular mode the bar animates to progress times 64;
     * otherwise it jumps there. Unlike setProgress, it does not call onProgressChanged.
     */
    public final synchronized void setAnimatedProgress(int progress) {
        progress = Math.min(progress, getMax());
        progress = Math.max(progress, 0);
        granularProgress = progress;
        if (visualGranularityEnabled) startAnimation(toRawUnits(progress));
        else {
            super.setProgress(progress);
            notifyVisualProgressChanged();
            invalidate();
        }
    }

    public void setVisualGranularityEnabled(boolean enabled) {
        // Returns early when the mode is unchanged, so the scale conversion below is never applied
        // twice.
        if (visualGranularityEnabled == enabled) return;
        cancelAnimation();
        // The logical max and progress must be captured before the flag flips, because getMax and
        // getProgress read different sources in each mode.
        final int oldMax = visualGranularityEnabled ? getMax() : super.getMax();
        final int oldProgress = visualGranularityEnabled ? getProgress() : super.getProgress();
        visualGranularityEnabled = enabled;
        granularMax = Math.max(0, oldMax);
        granularProgress = Math.min(oldProgress, getMax());
        granularProgress = Math.max(granularProgress, 0);
        // Enabling with max 15 and progress 7 gives super a max of 960 and a progress of 448;
        // disabling turns them back into 15 and 7.
        super.setMax(enabled ? granularMax * 64 : granularMax);
        super.setProgress(enabled ? toRawUnits(granularProgress) : granularProgress);
        notifyVisualProgressChanged();
        invalidate();
    }

    /**
     * Clamps the raw target to 0..super max and records it. If an animation is already running,
     * only the target and step change and the running loop picks them up.
     */
    public final boolean startAnimation(int rawTarget) {
        rawTarget = Math.max(0, Math.min(super.getMax(), rawTarget));
        pendingTarget = rawTarget;
        int distance = Math.abs(rawTarget - super.getProgress());
        // This works out to the whole distance when that is 16 or less; otherwise it is max(16,
        // (distance + 5) / 6). A distance of 448 gives 453 / 6 = 75 per frame, and a distance of
        // 10 gives 10, so the target is reached in one frame.
        animationStep = Math.min(distance, Math.max(1, Math.max(16, Math.max(1, (distance + 5) / 6))));
        if (animating) return true;
        animating = true;
        // Returns whether the first step moved the bar. It is false in coarse mode or when the bar
        // already sits on the target.
        return stepAnimation();
    }

    /**
     * Moves super's progress one step toward pendingTarget and posts animationRunnable for the
     * next frame until the target is reached. Because the step is set once per target, the motion
     * is linear.
     */
    public final boolean stepAnimation() {
        // Animation only exists in granular mode; leaving that mode or clearing the target ends it
        // and resets the state.
        if (!visualGranularityEnabled || pendingTarget < 0) {
            animating = false;
            pendingTarget = -1;
            animationStep = 0;
            return false;
        }
        int current = super.getProgress();
        // The target is re-clamped to the current raw range before use.
        int target = Math.max(0, Math.min(super.getMax(), pendingTarget));
        if (current == target) {
            animating = false;
            pendingTarget = -1;
            animationStep = 0;
            return false;
        }
        int step = Math.max(1, animationStep);
        // Limiting the step to the remaining distance lands the final frame exactly on the target.
        step = Math.min(Math.abs(target - current), step);
        int newProgress = current + (target > current ? step : -step);
        if ((target > current && newProgress > target)
                || (target < current && newProgress < target)) newProgress = target;

        // Frames only notify the visual progress listener and redraw; the seek bar listener is not
        // called here.
        super.setProgress(newProgress);
        notifyVisualProgressChanged();
        invalidate();
        if (newProgress == target) {
            animating = false;
            pendingTarget = -1;
            animationStep = 0;
            return true;
        }
        // Only an unfinished animation schedules another frame.
        postOnAnimation(animationRunnable);
        return true;
    }

    /**
     * Converts a logical step into raw units, so 7 becomes 448; zero and negative inputs give 0.
     */
    public static int toRawUnits(int progress) {
        return progress <= 0 ? 0 : progress * 64;
    }

    /**
     * Granular-mode mapping. The raw position follows the finger, and the logical value is raw /
     * 64, except that the raw max selects granularMax. With max 15 (raw 960), width 300 and x 100,
     * raw is 320 and logical is 5. While dragging, the thumb animates to the raw finger position;
     * on release (commitRawTarget) it snaps to the whole step, here 320.
     */
    public final void updateFromTouch(MotionEvent event, boolean commitRawTarget) {
        if (!visualGranularityEnabled) {
            setRealProgressFromTouch(event);
            return;
        }
        int width = getWidth();
        int rawProgress;
        if (width <= 0) {
            rawProgress = super.getProgress();
        } else {
            final int rawMax = super.getMax();
            rawProgress = Math.min((int) (rawMax * event.getX() / width), rawMax);
            rawProgress = Math.max(rawProgress, 0);
        }
        final int rawMax = super.getMax();
        int progress = granularMax;
        // Integer division floors, so raw 383 still reads as 5 until it reaches 384.
        if (rawProgress < rawMax) progress = Math.min(granularMax, rawProgress / 64);
        progress = Math.max(0, progress);
        int target = commitRawTarget ? toRawUnits(progress) : rawProgress;
        // The seek bar listener fires only when the logical step changes, not on every raw
        // movement.
        boolean changed = progress != granularProgress;
        if (changed) {
            granularProgress = progress;
            if (seekBarChangeListener != null)
                seekBarChangeListener.onProgressChanged(this, progress, true);
        }
        boolean animationStarted = startAnimation(target);
        if (changed || animationStarted) invalidate();
    }

    /**
     * Removes any queued frame and clears the animation state. setProgress, setMax, mode switches
     * and detach call it, so no pending frame can overwrite the value they set.
     */
    public final void cancelAnimation() {
        if (animationRunnable != null) {
            removeCallbacks(animationRunnable);
        }
        animating = false;
        pendingTarget = -1;
        animationStep = 0;
    }

    public final void notifyVisualProgressChanged() {
        if (visualProgressListener != null) visualProgressListener.run();
    }

    /**
     * Touch handling used when no micro slider is installed. Down stops the parent from
     * intercepting, reports the start of tracking and follows the finger, and move keeps
     * following. Up commits to a whole step and releases the parent. Cancel animates back to the
     * last logical step and also ends tracking. A disabled bar returns false; every other action
     * returns true.
     */
    public final boolean handleTouch(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (seekBarChangeListener != null) seekBarChangeListener.onStartTrackingTouch(this);
                updateFromTouch(event, false);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event, false);
                return true;
            case MotionEvent.ACTION_UP:
                updateFromTouch(event, true);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (seekBarChangeListener != null) seekBarChangeListener.onStopTrackingTouch(this);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ignores the event position; in granular mode the thumb glides back to the
                // current logical step.
                if (visualGranularityEnabled && startAnimation(toRawUnits(granularProgress))) {
                    invalidate();
                }
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (seekBarChangeListener != null) seekBarChangeListener.onStopTrackingTouch(this);
                return true;
        }
        return true;
    }

    /**
     * Gives the fraction 0..1 of the whole bar, using raw values in granular mode so it follows
     * the animation between steps. A max of 0 yields 0.
     */
    public float getVisualProgressFraction() {
        int max = visualGranularityEnabled ? super.getMax() : getMax();
        if (max <= 0) return 0f;
        int progress = visualGranularityEnabled ? super.getProgress() : getProgress();
        return Math.max(0f, Math.min(1f, progress / (float) max));
    }

    public void setAdaptiveThumbScale(float scale) {
        adaptiveThumbScale = Math.max(0.01f, Math.min(1f, scale));
    }

    public void setOnVisualProgressChangeListener(Runnable listener) {
        visualProgressListener = listener;
    }

    @Override
    public final void onDetachedFromWindow() {
        // The micro slider is released first, and then any pending animation frame is removed
        // before the view leaves the window.
        if (microSlider != null) microSlider.release();
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw (Canvas canvas) {

        Context context = this.context;

        // An installed micro slider draws the whole bar itself, and normal SeekBar drawing is
        // skipped.
        if(microSlider != null) {
            microSlider.draw(getVisualProgressFraction(), canvas, false);
            return;
        }

        // Refresh the thumb drawable for the current progress
        try {
            // The thumb drawable is rebuilt on every draw from the visual fraction when both
            // VolumePanelHorizontal custom-thumb flags are set and either fillStyle is on or
            // standardIconThumb is off. Exceptions are caught, so super.onDraw still runs.
            if (VolumePanelHorizontal.customThumbEnabled && VolumePanelHorizontal.customThumbActive) {

                SharedPreferences globalPrefs = context.getApplicationContext()
                        .getSharedPreferences("VolPanelSettings", 0);

                if(globalPrefs.getBoolean("fillStyle", false)
                        || !globalPrefs.getBoolean("standardIconThumb", false)) {
                    setThumb(VolumePanelUtils.createPanelThumb(
                            context.getApplicationContext(), VolumePanelHorizontal.customThumbStyle,
                            getVisualProgressFraction(), false, adaptiveThumbScale));
                }
            }
        } catch (Exception exception) {}

        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        // With a micro slider on an enabled bar, touch goes to it; otherwise the local handler
        // runs.
        if (microSlider != null && isEnabled())
            return microSlider.onTouch(event, new ExplorationHelper(this, (byte)2));

        return handleTouch(event);
    }

    @Override
    public synchronized void setProgress(int progress) {
        setProgress(progress, false);
    }

    @Override
    public final synchronized void setProgress(int progress, boolean animate) {
        cancelAnimation();
        // Read before writing, so the comparison uses the old logical value.
        int previousProgress = getProgress();
        int newProgress = Math.min(progress, getMax());
        newProgress = Math.max(newProgress, 0);
        boolean progressChanged = newProgress != previousProgress;
        granularProgress = newProgress;
        super.setProgress(visualGranularityEnabled ? toRawUnits(newProgress) : newProgress);
        if (progressChanged && seekBarChangeListener != null)
            seekBarChangeListener.onProgressChanged(this, newProgress, false);
        notifyVisualProgressChanged();
        invalidate();
    }

    @Override
    public synchronized void setMax(int maximum) {
        cancelAnimation();
        maximum = Math.max(0, maximum);
        granularMax = maximum;
        if (visualGranularityEnabled) {
            super.setMax(maximum <= 0 ? 0 : maximum * 64);
            int newProgress = Math.min(granularProgress, getMax());
            granularProgress = Math.max(newProgress, 0);
            super.setProgress(toRawUnits(granularProgress));
        } else {
            super.setMax(maximum);
            // In coarse mode the SeekBar clamps its own progress, and granularProgress is clamped
            // to match.
            granularProgress = Math.min(granularProgress, maximum);
        }
        notifyVisualProgressChanged();
    }

    @Override
    public synchronized int getProgress() {
        // Callers see logical values in either mode.
        return visualGranularityEnabled ? granularProgress : super.getProgress();
    }

    @Override
    public synchronized int getMax() {
        return visualGranularityEnabled ? granularMax : super.getMax();
    }

    @Override
    public final void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBarChangeListener = listener;
    }

    @Override
    public final boolean performClick() {
        // With a micro slider, a click also runs that slider's listener and always reports the
        // click as handled.
        boolean supClick = super.performClick();

        if (microSlider == null)
            return supClick;

        microSlider.listener.run();
        return true;
    }

    /**
     * Replaces any existing micro slider and releases the old one. Passing null removes it, and
     * normal drawing and touch resume.
     */
    public void setMicroSlider (Runnable eventListener) {

        if(microSlider != null)
            microSlider.release();

        microSlider = eventListener == null ? null : new PanelPrefs(this, eventListener);
        invalidate();
    }
}
