/*
 * Wraps another drawable and draws only a left-aligned part of it whose width follows the level,
 * clipped to a rounded rectangle shrunk by inset. The inner drawable lives in a LevelClipState,
 * which doubles as the ConstantState so copies can be made from it. Bounds, level, state, alpha,
 * color filter and visibility are passed on to the inner drawable, and its invalidate and schedule
 * callbacks are re-sent to this drawable's own callback with the wrapper as the source.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class LevelClipDrawable extends Drawable implements Drawable.Callback {

	/**
	 * These scratch objects are reused on every draw, so draw allocates nothing.
	 */
	public final Rect clipBounds = new Rect();

	public final Path clipPath = new Path();

	public final RectF clipRectF = new RectF();

	/**
	 * Passed to Path.addRoundRect, which reads an x and a y radius for each corner.
	 */
	public float[] cornerRadii;

	/**
	 * Pixels trimmed from every side of the clip rectangle before the corners are rounded.
	 */
	public int inset;

	public final LevelClipState state;

	/**
	 * With a null source state, the new state holds no drawable. Otherwise the source drawable is
	 * cloned through its ConstantState, using resources when they are given, and this wrapper
	 * becomes the clone's callback.
	 */
	public LevelClipDrawable(LevelClipState levelClipState, Resources resources) {
		LevelClipState newLevelClipState = new LevelClipState();
		this.state = newLevelClipState;
		if (levelClipState != null) {
			if (resources != null) {
				newLevelClipState.drawable = (levelClipState.drawable.getConstantState().newDrawable(resources));
			} else {
				newLevelClipState.drawable = (levelClipState.drawable.getConstantState().newDrawable());
			}
			newLevelClipState.drawable.setCallback(this);
			// The clone came from a ConstantState, so this wrapper can hand one out without
			// checking again.
			newLevelClipState.canConstantState = true;
			newLevelClipState.constantStateChecked = true;
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		Rect bounds = getBounds();
		int level = getLevel();
		int width = bounds.width();
		Path path = this.clipPath;
		path.reset();
		// Visible width grows with the level (0..10000)
		int clipWidth = width - (((10000 - level) * width) / 10000);
		int height = bounds.height();
		Rect rect = this.clipBounds;
		rect.set(bounds);
		// Example: width 200 at level 2500 gives 200 - (7500*200)/10000 = 50, so only the left 50
		// pixels are kept.
		rect.right = rect.left + clipWidth;
		RectF rectF = this.clipRectF;
		rectF.set(rect);
		rectF.inset(this.inset, this.inset);
		path.addRoundRect(rectF, this.cornerRadii, Path.Direction.CW);
		// Nothing is drawn at level 0 or with empty bounds, though the path is still rebuilt.
		if (clipWidth > 0 && height > 0) {
			canvas.save();
			canvas.clipPath(path);
			// The inner drawable is drawn through SoftGlowDrawable.drawGlow inside the clip. Save
			// and restore keep the clip from affecting later drawing on the canvas.
			SoftGlowDrawable.drawGlow(this.state.drawable, canvas, path);
			canvas.restore();
		}
	}

	@Override
	public final int getChangingConfigurations() {
		// Merges the masks of this drawable, the cached state and the inner drawable.
		return super.getChangingConfigurations() | state.changingConfigurations | state.drawable.getChangingConfigurations();
	}

	@Override
	public final ConstantState getConstantState() {
		LevelClipState levelClipState = this.state;
		// Whether the inner drawable can be shared is checked once and then cached in the state.
		if (!levelClipState.constantStateChecked) {
			levelClipState.canConstantState = levelClipState.drawable.getConstantState() != null;
			levelClipState.constantStateChecked = true;
		}
		if (!levelClipState.canConstantState) {
			return null;
		}
		// Refreshes the stored mask before the state is handed out, so copies report the same
		// changing configurations.
		levelClipState.changingConfigurations = getChangingConfigurations();
		return levelClipState;
	}

	@Override
	public final int getIntrinsicHeight() {
		return this.state.drawable.getIntrinsicHeight();
	}

	@Override
	public final int getIntrinsicWidth() {
		return this.state.drawable.getIntrinsicWidth();
	}

	@Override
	public final int getOpacity() {
		return this.state.drawable.getOpacity();
	}

	@Override
	public final boolean getPadding(Rect rect) {
		return this.state.drawable.getPadding(rect);
	}

	@Override
	public final void invalidateDrawable(Drawable drawable) {
		Drawable.Callback callback = getCallback();
		if (callback != null) {
			callback.invalidateDrawable(this);
		}
	}

	@Override
	public final boolean isStateful() {
		return this.state.drawable.isStateful();
	}

	@Override
	public final void onBoundsChange(Rect rect) {
		this.state.drawable.setBounds(rect);
	}

	@Override
	public final boolean onLevelChange(int level) {
		// The level also goes to the inner drawable. invalidateSelf forces a redraw because draw
		// derives the clip from the level, and returning true reports the change.
		this.state.drawable.setLevel(level);
		invalidateSelf();
		return true;
	}

	@Override
	public final boolean onStateChange(int[] stateSet) {
		return this.state.drawable.setState(stateSet);
	}

	@Override
	public final void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
		Drawable.Callback callback = getCallback();
		if (callback != null) {
			callback.scheduleDrawable(this, runnable, when);
		}
	}

	@Override
	public final void setAlpha(int alpha) {
		this.state.drawable.setAlpha(alpha);
	}

	@Override
	public final void setColorFilter(ColorFilter colorFilter) {
		this.state.drawable.setColorFilter(colorFilter);
	}

	@Override
	public final boolean setVisible(boolean visible, boolean restart) {
		this.state.drawable.setVisible(visible, restart);
		// The inner drawable is updated first, and the result comes from super, so it reflects
		// only this wrapper's visibility change.
		return super.setVisible(visible, restart);
	}

	@Override
	public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
		Drawable.Callback callback = getCallback();
		if (callback != null) {
			callback.unscheduleDrawable(this, runnable);
		}
	}
}
