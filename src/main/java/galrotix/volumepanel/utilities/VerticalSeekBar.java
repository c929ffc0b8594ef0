/*
 * A seek bar that is measured, sized and drawn rotated by 90 degrees, so its value runs from
 * bottom to top. In visual granularity mode the base bar holds raw progress equal to visual
 * progress times 64, while getMax and getProgress report the coarse visual values. The thumb then
 * moves toward a raw target in steps, reposted each animation frame through animationRunnable.
 * Touch turns the Y position into a value, with the top meaning max. seekListener gets visual
 * values, and visualListener runs whenever the raw position moves. When microSlider is set,
 * drawing, touch and clicks go to it instead.
 */
package galrotix.volumepanel.utilities;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.MotionEvent;
import android.widget.SeekBar;

import galrotix.volumepanel.services.VolumePanel;

import unnamed.ExplorationHelper;
import unnamed.PanelPrefs;
import unnamed.ProgressCallback;
import unnamed.VolumePanelUtils;
import unnamed.TaskRunnable3;

public class VerticalSeekBar extends ProgressCallback {
	public static final int BASE_PROGRESS = 0;
	// Each visual step spans 64 raw steps so the thumb can animate smoothly between steps
	public static int toRawProgress(int visualProgress) {
		return visualProgress <= 0 ? 0 : visualProgress * 64;
	}
	/**
	 * Raw units moved per animation frame; 0 when no animation is running.
	 */
	public int animationStep = 0;
	public final Context context;
	public PanelPrefs microSlider;
	public Runnable visualListener;
	public SeekBar.OnSeekBarChangeListener seekListener;
	public boolean visualGranularity = false;
	/**
	 * The max reported to callers in both modes; setMax always stores it here.
	 */
	public int visualMax = 0;
	public int visualProgress = 0;
	/**
	 * Raw target of the current animation; -1 means none is pending.
	 */
	public int targetProgress = -1;
	public boolean animating = false;
	public float adaptiveScale = 1.0F;
	public final TaskRunnable3 animationRunnable;

	public VerticalSeekBar(Service service) {
		super(service, null, 0);
        // Posted by stepAnimation to move the thumb one more step on the next frame.
        animationRunnable = new TaskRunnable3(this, (byte)25);
		context = service;
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
        animationRunnable = new TaskRunnable3(this, (byte)25);
		this.context = context;
	}

	public final synchronized void setVisualProgress(int progress) {
		int max = getMax();
		// Clamps against getMax, which is the visual max in granular mode.
		progress = progress <= max ? Math.max(progress, 0) : max;
		visualProgress = progress;
		if (visualGranularity) {
			// In granular mode the thumb animates toward the new step; stepAnimation then runs the
			// listener and refreshes on each frame.
			animateTo(toRawProgress(progress));
            return;
		}
        // Sets the base progress directly, so seekListener is not told about this change.
        super.setProgress(progress);
        if (visualListener != null) {
			visualListener.run();
		}
        refreshLayout();
        invalidate();
	}

	public final boolean animateTo(int target) {
		target = Math.max(0, Math.min(super.getMax(), target));
		targetProgress = target;
		int currentProgress = super.getProgress();
		int distance = Math.abs(target - currentProgress);
		// The step is a sixth of the distance, rounded up, but at least 16 and never more than the
		// distance. From 0 to 640 this gives 107 per frame, so 6 frames; a distance of 40 moves 16
		// per frame.
		animationStep = Math.min(distance, Math.max(Math.max(1, Math.max(16, 16)), Math.max(1, (distance + 5) / 6)));
		// While an animation is already running, only its target and step change and the pending
		// frame carries on. Otherwise the first step runs now, and false comes back if there is
		// nothing to move.
		if (!animating) {
			animating = true;
            return stepAnimation();
		}
        return true;
	}

	public final boolean handleTouch(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN -> {
                if (getParent() != null) {
                    // Stops scrolling parents from taking over a vertical drag once it starts
                    // here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (seekListener != null) {
                    seekListener.onStartTrackingTouch(this);
                }
                trackTouch(event, false);
                return true;
            }
            case MotionEvent.ACTION_MOVE -> {
                trackTouch(event, false);
                return true;
            }
            case MotionEvent.ACTION_UP -> {
                // Passing true snaps the release position to a whole visual step.
                trackTouch(event, true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (seekListener != null) {
                    seekListener.onStopTrackingTouch(this);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL -> {
                // A cancelled drag animates the thumb back to the last visual step it reached.
                if (visualGranularity && animateTo(toRawProgress(visualProgress))) {
                    invalidate();
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (seekListener != null) {
                    seekListener.onStopTrackingTouch(this);
                    return true;
                }
            }
            default -> {
            }
        }
		return true;
	}

	public final void refreshLayout() {
		if (getWidth() > 0 && getHeight() > 0) {
			// Calls the base handler with the width and height swapped, as our onSizeChanged does,
			// so the base bar gets its length as its width and places track and thumb again
			// without waiting for a layout pass.
			super.onSizeChanged(getHeight(), getWidth(), 0, 0);
		} else {
			requestLayout();
		}
		invalidate();
	}

	public final boolean stepAnimation() {
		if (!visualGranularity || targetProgress < 0) {
			animating = false;
			targetProgress = -1;
			animationStep = 0;
			return false;
		}
		int current = super.getProgress();
		// Clamps the target again in case the max changed during the animation.
		int target = Math.max(0, Math.min(super.getMax(), targetProgress));
		if (current == target) {
			animating = false;
			targetProgress = -1;
			animationStep = 0;
			return false;
		}
		int next;
		int remaining = Math.abs(target - current);
		// Moves at most animationStep and at most what remains, so the last frame lands exactly on
		// the target.
		int step = Math.min(remaining, Math.max(1, animationStep));
		next = target > current ? current + step : current - step;
		if (target > current && next > target || target < current && next < target) {
			next = target;
		}
		super.setProgress(next);
		refreshLayout();
		if (visualListener != null) {
			visualListener.run();
		}
		invalidate();
		if (next == target) {
			animating = false;
			targetProgress = -1;
			animationStep = 0;
			// True means the progress moved on this call, even though the animation has now
			// finished.
			return true;
		}
		postOnAnimation(animationRunnable);
		return true;
	}

	public final void updateProgress(int progress, boolean fromUser) {
		// Programmatic updates stop any animation so the value jumps straight there; drags from
		// trackTouch keep it.
		if (!fromUser) {
			cancelAnimation();
		}
		int max = getMax();
		progress = progress <= max ? Math.max(progress, 0) : max;
		boolean fillStyle = true;
		boolean view;
		try {
            if (!VolumePanel.thumbIconsEnabled) {
				fillStyle = false;
			} else {
				LruCache cache = VolumePanelUtils.cache;
				// Any failure while reading these preferences falls back to fillStyle false.
				SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("VolPanelSettings", 0);
				fillStyle = !prefs.getBoolean("fillStyle", false) && prefs.getBoolean("standardIconThumb", false);
			}
        } catch (Exception e) {
			fillStyle = false;
        }
		// progressChanged compares visual values, while rawProgressChanged compares the base
		// position. In granular mode, a visual 3 left at raw 150 by a cancelled animation changes
		// only the raw value: the base snaps to 192 and only visualListener runs.
		boolean progressChanged = progress != getProgress();
		int targetRawProgress = visualGranularity ? toRawProgress(progress) : progress;
		boolean rawProgressChanged = targetRawProgress != super.getProgress();
		if (progressChanged || rawProgressChanged) {
			visualProgress = progress;
            super.setProgress(targetRawProgress);
			if (fillStyle) {
                refreshLayout();
			}
            if (progressChanged && seekListener != null) {
				seekListener.onProgressChanged(this, progress, fromUser);
			}
            if (rawProgressChanged && visualListener != null) {
				visualListener.run();
			}
		}
        view = false;
        if (VolumePanel.thumbIconsEnabled && VolumePanel.adaptiveThumbEnabled && !fillStyle) {
            try {
                setThumb(VolumePanelUtils.createPanelThumb(context.getApplicationContext(), VolumePanel.thumbIconStyle, this.getVisualProgressFraction(), false, this.adaptiveScale));
                view = true;
            }
            catch (Exception ex) {
                view = false;
            }
        }
		// setThumb already refreshes, and fillStyle refreshed above, so a refresh is needed only
		// when neither of those happened.
		if (fillStyle || view) {
			// Do nothing
		} else {
			refreshLayout();
		}
		invalidate();
	}

	public final void trackTouch(MotionEvent event, boolean releaseTouch) {
        int raw;
        if (visualGranularity) {
            int height = getHeight();
            if (height <= 0) {
                raw = super.getProgress();
            } else {
                // Maps Y linearly from max at the top to 0 at the bottom. With raw max 640, height
                // 400 and y=100, raw is 480, which is visual 7, and on release it snaps to raw
                // 448.
                raw = super.getMax() - (int)(event.getY() * (int)super.getMax() / height);
                if (raw > super.getMax()) {
                    raw = super.getMax();
                } else if (raw < 0) {
                    raw = 0;
                }
            }
			// A touch at or above the top gives visualMax directly; elsewhere, integer division
			// rounds down to the step below.
			int visual = super.getMax() == 0 || raw >= super.getMax() ? visualMax : Math.max(0, Math.min(visualMax, raw / 64));
            raw = releaseTouch ? toRawProgress(visual) : raw;
			boolean changed = visual != visualProgress;
            if (changed) {
                visualProgress = visual;
                if (seekListener != null) {
                    seekListener.onProgressChanged(this, visual, true);
                }
            }
            boolean animated = animateTo(raw);
            if (changed || animated) {
                invalidate();
                return;
            }
        } else {
            raw = getHeight();
            int total;
            if (raw <= 0) {
                total = getProgress();
            } else {
                total = getMax() - (int)(event.getY() * getMax() / raw);
                total = total > getMax() ? getMax() : Math.max(total, 0);
            }
            // Non-granular drags go through updateProgress with fromUser true, so any running
            // animation is kept and seekListener sees a user change.
            updateProgress(total, true);
		}
	}

	@Override
	public synchronized int getMax() {
        return visualGranularity ? visualMax : super.getMax();
	}

	@Override
	public synchronized int getProgress() {
        return visualGranularity ? visualProgress : super.getProgress();
	}

	/**
	 * In granular mode this uses raw values, so the fraction moves smoothly while the thumb
	 * animates; for example, raw 480 of 640 gives 0.75.
	 */
	public float getVisualProgressFraction() {
		int max = visualGranularity ? super.getMax() : getMax();
		if (max <= 0) {
			return 0.0f;
		}
		int progress = visualGranularity ? super.getProgress() : getProgress();
		return Math.max(0.0f, Math.min(1.0f, (float)progress / (float)max));
	}

	public final void cancelAnimation() {
		if (animationRunnable != null) {
			removeCallbacks(animationRunnable);
		}
        animating = false;
        targetProgress = -1;
        animationStep = 0;
	}

	@Override
	public final void onDetachedFromWindow() {
		// Releases the micro slider and removes queued animation frames, so none run after detach.
		if (microSlider != null) {
			microSlider.release();
		}
		cancelAnimation();
        super.onDetachedFromWindow();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		if (microSlider != null) {
			microSlider.draw(getVisualProgressFraction(), canvas, true);
		} else {
            // Rotating by -90 and shifting by the height makes the base bar's left-to-right
            // drawing run from bottom to top.
            canvas.rotate(-90.0f);
            canvas.translate(-getHeight(), 0.0f);
            super.onDraw(canvas);
        }
	}

	@Override
	public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the base bar with the specs swapped, then swaps the result back, so a tall view
        // gets a horizontally measured bar.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Keeps the base bar's idea of its size rotated, so its width is this view's height.
        super.onSizeChanged(height, width, oldHeight, oldWidth);
	}

	@Override
	public final void onRtlPropertiesChanged(int layoutDirection) {
        // The base bar places its thumb along getWidth() here; refreshLayout puts it back along the length.
        super.onRtlPropertiesChanged(layoutDirection);
        refreshLayout();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// A disabled bar skips the micro slider and falls into handleTouch, which returns false.
		if (microSlider != null && isEnabled()) {
            return microSlider.handleTouch(event, new ExplorationHelper(this, (byte)6));
		}
        return handleTouch(event);
	}

	@Override
	public final boolean performClick() {
		boolean result = super.performClick();
		if (microSlider != null) {
			// With a micro slider, the click always counts as handled and runs its click handler.
			microSlider.clickHandler.run();
			return true;
		}
		return result;
	}

	public void setAdaptiveThumbScale(float scale) {
		// Clamped to 0.01..1 before it is passed to the thumb factory.
		adaptiveScale = Math.max(0.01F, Math.min(1.0F, scale));
	}

	@Override
	public synchronized void setMax(int max) {
        cancelAnimation();
        visualMax = Math.max(0, max);
		if (visualGranularity) {
            // In granular mode the base max becomes visualMax times 64, and progress is clamped
            // and snapped to a whole step; setMax(10) with visual progress 15 leaves visual 10 at
            // raw 640.
            super.setMax(visualMax <= 0 ? 0 : toRawProgress(visualMax));
            int visualProgress = VerticalSeekBar.this.visualProgress;
            int clampedVisualProgress = visualProgress <= getMax() ? Math.max(visualProgress, 0) : getMax();
            VerticalSeekBar.this.visualProgress = clampedVisualProgress;
            super.setProgress(toRawProgress(clampedVisualProgress));
        } else {
            super.setMax(visualMax);
            // Only visualProgress is lowered to the new max; the base bar clamps its own progress.
            VerticalSeekBar.this.visualProgress = Math.min(visualProgress, visualMax);
        }
		if (visualListener != null) {
			visualListener.run();
		}
	}

	public void setMicroSlider(Runnable clickHandler) {
		if (microSlider != null) {
			microSlider.release();
		}
		// Any previous micro slider is released first, and passing null goes back to the built-in
		// drawing and touch.
		microSlider = clickHandler == null ? null : new PanelPrefs(this, clickHandler);
		invalidate();
	}

	@Override
	public final void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		// Kept here and never handed to the base class, so only this class's own calls reach the
		// listener.
		seekListener = listener;
	}

	public void setOnVisualProgressChangeListener(Runnable listener) {
		visualListener = listener;
	}

	@Override
	public synchronized void setProgress(int progress) {
        updateProgress(progress, false);
	}

	@Override
	public final synchronized void setProgress(int progress, boolean fromUser) {
        // The fromUser argument is ignored; like setProgress(int), this cancels any animation and
        // reports the change as not from the user.
        updateProgress(progress, false);
	}

	@Override
	public void setProgressDrawable(Drawable drawable) {
        super.setProgressDrawable(drawable);
        // The new drawable needs the rotated geometry recomputed.
        refreshLayout();
	}

	@Override
	public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        refreshLayout();
	}

	public void setVisualGranularityEnabled(boolean enabled) {
		if (visualGranularity == enabled) {
			return;
		}
        cancelAnimation();
		// Reads max and progress under the old mode before the flag flips, because getMax and
		// getProgress depend on it.
		int max = visualGranularity ? visualMax : super.getMax();
		int progress = visualGranularity ? visualProgress : super.getProgress();
        visualGranularity = enabled;
        VerticalSeekBar.this.visualMax = Math.max(0, max);
		int clampedVisualProgress = progress <= getMax() ? Math.max(progress, 0) : getMax();
        visualProgress = clampedVisualProgress;
        // Turning the mode on turns max 15 with progress 7 into raw max 960 at raw 448; turning it
        // off restores 15 and 7 and drops any position between steps.
        super.setMax(enabled ? visualMax > 0 ? visualMax * 64 : 0 : visualMax);
        super.setProgress(enabled ? toRawProgress(clampedVisualProgress) : clampedVisualProgress);
		if (visualListener != null) {
			visualListener.run();
		}
        invalidate();
	}

}
