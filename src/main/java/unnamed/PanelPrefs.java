package unnamed;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

/**
 * The compact ("micro") form of a panel slider: the bar is drawn as a slim pill with the level
 * filled in, a tap runs the click handler, and a drag still moves the slider through the bar's own
 * touch handling (the fallback passed to each touch call).
 */
public final class PanelPrefs {
    public final SeekBar bar;
    /** Run on a tap; the same handler under both names its sliders use. */
    public final Runnable clickHandler;
    public final Runnable listener;
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public float downX;
    public float downY;
    /** True once the touch has moved past the touch slop: it is a drag, not a tap. */
    public boolean dragging;
    public boolean released;

    public PanelPrefs(SeekBar bar, Runnable clickHandler) {
        this.bar = bar;
        this.clickHandler = clickHandler;
        this.listener = clickHandler;
        trackPaint.setColor(0x40FFFFFF);
        fillPaint.setColor(0xFFFFFFFF);
    }

    /** The slider size factor in settings ("sliderWidth" across, "sliderHeight" up), 100 = 1.0. */
    public static float getSliderScale(SharedPreferences prefs, boolean horizontal) {
        return getSliderScale(prefs, horizontal ? "sliderWidth" : "sliderHeight", 100);
    }

    /** The factor of one slider size bar stored in percent under key (at least 10 %). */
    public static float getSliderScale(SharedPreferences prefs, String key, int percent) {
        return Math.max(10, prefs.getInt(key, percent)) / 100f;
    }

    /** Draws the pill; vertical fills from the bottom up, horizontal from the left. */
    public void draw(float fraction, Canvas canvas, boolean vertical) {
        if (released) {
            return;
        }
        float f = Math.max(0f, Math.min(1f, fraction));
        int w = bar.getWidth();
        int h = bar.getHeight();
        float radius = Math.min(w, h) / 2f;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (vertical) {
            rect.set(0, h - h * f, w, h);
        } else {
            rect.set(0, 0, w * f, h);
        }
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
    }

    /** A tap clicks; anything that moves past the slop is handed to the bar's own handling. */
    public boolean handleTouch(MotionEvent event, ExplorationHelper fallback) {
        int slop = ViewConfiguration.get(bar.getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)) {
                    dragging = true;
                    // The bar sees the gesture from its start.
                    MotionEvent down = MotionEvent.obtain(event);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    down.setLocation(downX, downY);
                    fallback.onTouch(down);
                    down.recycle();
                }
                return dragging ? fallback.onTouch(event) : true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    return fallback.onTouch(event);
                }
                bar.performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    return fallback.onTouch(event);
                }
                return true;
            default:
                return false;
        }
    }

    public boolean onTouch(MotionEvent event, ExplorationHelper fallback) {
        return handleTouch(event, fallback);
    }

    public void release() {
        released = true;
        dragging = false;
    }
}
