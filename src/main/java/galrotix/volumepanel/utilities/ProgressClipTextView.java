/*
 * Draws centred text in two colours split by a clip line that follows a seek bar's fill, so the
 * part of the label covered by progress shows in the fill colour. configureClip turns this on and
 * stores weak references to the bars. onDraw asks VolumePanelUtils for the current level out of
 * 10000 and paints the text twice, the second time clipped.
 */
package galrotix.volumepanel.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import java.lang.ref.WeakReference;

import unnamed.VolumePanelUtils;
import unnamed.VolumeSliderHost;

public class ProgressClipTextView extends VolumeSliderHost {

    public boolean clipEnabled = false;
    public boolean fillFromBottom = true;
    public int baseColor;
    public int fillColor;
    public int defaultLevel = 0;
    /**
     * Weak references keep this label from holding detached seek bars alive.
     */
    public WeakReference<SeekBar> barRef;
    public WeakReference<View> viewRef;

    public ProgressClipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseColor = fillColor = getCurrentTextColor();
    }

    public final void configureClip(int backgroundColor, int fillColor, int defaultLevel,
                                    boolean fillFromBottom, SeekBar bar, SeekBar owner) {
        clipEnabled = true;
        // Each colour goes through toOpaqueColor against the other before it is stored.
        baseColor = VolumePanelUtils.toOpaqueColor(backgroundColor, fillColor);
        this.fillColor = VolumePanelUtils.toOpaqueColor(fillColor, backgroundColor);
        // Clamped to 0..10000, the same scale onDraw divides by.
        this.defaultLevel = Math.max(0, Math.min(10000, defaultLevel));
        this.fillFromBottom = fillFromBottom;
        viewRef = new WeakReference<>(bar);
        // A null owner leaves barRef null, which makes getCurrentClipLevel return defaultLevel.
        barRef = owner == null ? null : new WeakReference<>(owner);
        setTextColor(baseColor);
        invalidate();
    }

    private int getCurrentClipLevel() {
        // Falls back to defaultLevel when no owner was given or when either referenced view has
        // been collected.
        if (barRef == null) return defaultLevel;
        SeekBar bar = barRef.get();
        View view = viewRef == null ? bar : viewRef.get();
        if (bar == null || view == null) return defaultLevel;
        return VolumePanelUtils.computeSeekBarFractionForView(this, view, bar, fillFromBottom);
    }

    public final void drawTextWithColor(Canvas canvas, int color) {
        String text = String.valueOf(getText()); Paint paint = getPaint();
        int previousColor = paint.getColor();
        Paint.Align previousAlignment = paint.getTextAlign();
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Horizontal centre of the padded content; with Align.CENTER the text is drawn around this
        // point.
        final float x = getPaddingLeft() + ((getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f);
        // Shifts by the mean of ascent and descent so the glyphs, not the baseline, sit in the
        // vertical middle.
        final float y = getPaddingTop() + ((getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0f)
                - ((fontMetrics.ascent + fontMetrics.descent) / 2.0f);
        canvas.drawText(text, x, y, paint);
        // The paint is shared with normal TextView drawing, so its colour and alignment are
        // restored.
        paint.setColor(previousColor); paint.setTextAlign(previousAlignment);
    }

    @Override
    public final void onDraw (Canvas canvas) {
        int clipLevel = getCurrentClipLevel();
        // A level of 0, or clipping turned off, falls back to ordinary TextView drawing in the
        // base colour.
        if (!clipEnabled || clipLevel <= 0) {
            setTextColor(baseColor);
            super.onDraw(canvas);
            return;
        }
        drawTextWithColor(canvas, baseColor);
        int saveCount = canvas.save();
        // Level 2500 gives 0.25: on a 100px-tall view the bottom-fill clip covers y 75..100, and
        // the sideways fill covers the left quarter of the width.
        float fillFraction = clipLevel / 10000f;

        if (fillFromBottom) {
            canvas.clipRect(0, (1f - fillFraction) * getHeight(),
                    getWidth(), getHeight());
        } else {
            canvas.clipRect(0, 0, fillFraction * getWidth(), getHeight());
        }
        // restoreToCount undoes the clip so later drawing is not limited to the filled area.
        drawTextWithColor(canvas, fillColor); canvas.restoreToCount(saveCount);
    }
}
