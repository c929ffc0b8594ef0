/*
 * Shows a saturation/brightness square for the current hue and lets the user drag a thumb across
 * it to pick a color. The view keeps the picked color as hue, saturation and an inverted
 * brightness: setColor fills these in, onDraw paints the gradients and the thumb from them, and
 * touch input writes saturation and brightness back and hands the new color to the owning dialog.
 * The two gradient shaders are rebuilt only when the hue or the inset drawing bounds change, and
 * they need onSizeChanged to have set non-empty bounds first. setColorAndNotify also updates the
 * dialog's hue bar, labels and hex field and calls the listener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

public final class ColorPickerView extends View {

    public final ColorPickerDialog owner;
    public final ActionListener callback;

    public final int width;
    public final int height;
    public final int ringColor;

    public final Paint huePaint;
    public final Paint valuePaint;
    public final Paint strokePaint;
    public final Paint thumbPaint;

    public final RectF bounds = new RectF();
    public final Path clipPath = new Path();

    public int color;
    /**
     * Hue in degrees within [0, 360); it only changes when a color with saturation above zero
     * arrives, or on the first setColor call.
     */
    public float hue;
    /**
     * Horizontal thumb position as a fraction from 0 at the left edge to 1 at the right edge.
     */
    public float saturation;
    /**
     * Stored as 1 minus HSV brightness, so 0 is the top edge (full brightness) and 1 is the bottom
     * edge (black).
     */
    public float value;
    public boolean hueInitialized;

    /**
     * Key of the shaders built last; -1 never matches a real hue or size, so the first
     * updateShaders call with non-empty bounds always builds them.
     */
    public float lastHue = -1f;
    public float lastWidth = -1f;
    public float lastHeight = -1f;

    public ColorPickerView(
            ColorPickerDialog owner,
            Context context,
            ActionListener actionListener,
            int initialColor,
            int width,
            int height,
            int ringColor) {

        super(context);

        this.owner = owner;
        this.callback = actionListener;
        this.width = width;
        this.height = height;
        this.ringColor = ringColor;

        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.argb(
                120,
                Color.red(ringColor),
                Color.green(ringColor),
                Color.blue(ringColor)));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(owner.dp(1f));

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStrokeWidth(owner.dp(2f));

        setColor(initialColor);
    }

    /**
     * Splits the color into the fields onDraw reads and rebuilds the shaders. It sends out no
     * notifications, so the owner and the callback are not told.
     */
    public final void setColor(int nextColor) {
        color = nextColor;

        float[] hsv = new float[3];
        Color.colorToHSV(nextColor, hsv);

        // Keep the previous hue for grey colours, whose hue carries no information
        if (hsv[1] > 0f || !hueInitialized) {
            hue = hsv[0] % 360f;
            if (hue < 0f) {
                hue += 360f;
            }
            hueInitialized = true;
        }

        saturation = Math.max(0f, Math.min(1f, hsv[1]));
        // Brightness is inverted to match the screen layout: pure red (HSV 0, 1, 1) gives
        // saturation 1 and value 0, which puts the thumb in the top-right corner.
        value = Math.max(0f, Math.min(1f, 1f - hsv[2]));

        updateShaders();
        invalidate();
    }

    /**
     * Runs setColor, then refreshes the dialog's hue bar, labels and hex field with the same
     * color, then passes it to the listener.
     */
    public final void setColorAndNotify(int nextColor) {
        setColor(nextColor);

        owner.updateHueBar();
        owner.updateLabels(nextColor);
        owner.updateHexField(nextColor);

        callback.onAction(nextColor);

        invalidate();
    }

    public final void updateShaders() {
        // Bounds stay empty until onSizeChanged runs, so calls made earlier, such as the one from
        // the constructor, build nothing.
        if (bounds.width() <= 0f || bounds.height() <= 0f) {
            return;
        }

        // Skips the rebuild when neither the hue nor the bounds size has changed, so the call made
        // on every frame is cheap.
        if (Float.compare(lastHue, hue) != 0
                || Float.compare(lastWidth, bounds.width()) != 0
                || Float.compare(lastHeight, bounds.height()) != 0) {

            // The horizontal layer fades from white on the left to the fully saturated hue on the
            // right.
            huePaint.setShader(
                    new LinearGradient(
                            bounds.left,
                            bounds.top,
                            bounds.right,
                            bounds.top,
                            Color.WHITE,
                            Color.HSVToColor(new float[]{hue, 1f, 1f}),
                            Shader.TileMode.CLAMP));

            // The vertical layer fades from transparent at the top to black at the bottom and is
            // drawn over the hue layer, which darkens lower rows.
            valuePaint.setShader(
                    new LinearGradient(
                            bounds.left,
                            bounds.top,
                            bounds.left,
                            bounds.bottom,
                            Color.TRANSPARENT,
                            Color.BLACK,
                            Shader.TileMode.CLAMP));

            lastHue = hue;
            lastWidth = bounds.width();
            lastHeight = bounds.height();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float radius = owner.dp(10f);
        updateShaders();

        // Clipping to a rounded rectangle gives both gradient fills the same 10dp corners as the
        // border.
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);

        int save = canvas.save();
        canvas.clipPath(clipPath);

        canvas.drawRect(bounds, huePaint);
        canvas.drawRect(bounds, valuePaint);

        // The clip is removed before the border is stroked, so the outer half of the stroke is not
        // cut off.
        canvas.restoreToCount(save);

        canvas.drawRoundRect(bounds, radius, radius, strokePaint);

        // The thumb center maps the stored fractions onto the bounds: with bounds from 4 to 204
        // and saturation 0.5, x is 104.
        float x = bounds.left + bounds.width() * saturation;
        float y = bounds.top + bounds.height() * value;

        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(color);
        canvas.drawCircle(x, y, owner.dp(10f), thumbPaint);

        // Weighted luminance picks a contrasting outline. White gives 1.0 and a black outline;
        // pure blue gives 0.114 and a white outline.
        float luminance =
                (0.299f * Color.red(color)
                        + 0.587f * Color.green(color)
                        + 0.114f * Color.blue(color)) / 255.0f;

        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(luminance > 0.55f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(x, y, owner.dp(10f), thumbPaint);

        // An outer 13dp ring in the ring color at alpha 160 sits outside the 10dp thumb, using the
        // 2dp stroke width set in the constructor.
        thumbPaint.setColor(Color.argb(
                160,
                Color.red(ringColor),
                Color.green(ringColor),
                Color.blue(ringColor)));
        canvas.drawCircle(x, y, owner.dp(13f), thumbPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view always takes the size given to the constructor and ignores the parent's measure
        // specs.
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A 4dp inset on every side leaves room for the border stroke and part of the thumb rings
        // at the edges.
        int inset = owner.dp(4f);
        bounds.set(inset, inset, w - inset, h - inset);

        // Clearing the cached size makes the next updateShaders call rebuild the gradients for the
        // new bounds.
        lastWidth = -1f;
        lastHeight = -1f;

        updateShaders();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Events that arrive before the view has non-empty bounds are consumed, which
                // avoids dividing by a zero width or height.
                if (bounds.width() <= 0f || bounds.height() <= 0f) {
                    return true;
                }

                // The touch position is clamped to the square, so dragging past an edge pins the
                // thumb to that edge.
                saturation = Math.max(
                        0f,
                        Math.min(1f, (event.getX() - bounds.left) / bounds.width()));

                value = Math.max(
                        0f,
                        Math.min(1f, (event.getY() - bounds.top) / bounds.height()));

                // Brightness is turned back from the inverted value, and the current alpha is
                // kept. A touch at the vertical middle gives value 0.5 and brightness 0.5.
                float[] hsv = {hue, saturation, 1f - value};
                int nextColor = Color.HSVToColor(Color.alpha(color), hsv);

                // The new color goes to the dialog instead of being stored here directly; this
                // view only updates its own saturation and value fields.
                owner.applyColor(nextColor, true);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling the gesture counts as a click, so accessibility services
                // see one.
                super.performClick();
                return true;

            default:
                return true;
        }
    }

    @Override
    public final boolean performClick() {
        super.performClick();
        return true;
    }
}
