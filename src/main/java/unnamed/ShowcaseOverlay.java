package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One step of the main screen's guided tour: dims the window, leaves a circle of light around the
 * target view and shows a title, a text and a button. Tapping (when dismissOnTouch) or the button
 * goes on; a button that carries a skip label ends the whole tour.
 */
public class ShowcaseOverlay extends FrameLayout {
    public final View target;
    public final boolean last;
    public boolean dismissOnTouch = true;
    /** -1: text on the side of the target with more room; 0: text always above the target. */
    public int buttonPosition = -1;
    public String skipText;
    public final TextView titleView;
    public final TextView bodyView;
    public final Button button;
    /** Told when this step is done; true when the user asked to skip the rest. */
    public StepListener listener;
    private final LinearLayout content;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];

    public interface StepListener {
        void onStepDone(ShowcaseOverlay overlay, boolean skipRest);
    }

    public ShowcaseOverlay(Context context, View target, String title, String body, int colour, boolean last) {
        super(context);
        this.target = target;
        this.last = last;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setClickable(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(colour);
        titleView.setTextSize(22f);
        bodyView = new TextView(context);
        bodyView.setText(body);
        bodyView.setTextColor(Color.WHITE);
        bodyView.setTextSize(15f);
        button = new Button(context);
        button.setText(last ? galrotix.volumepanel.R.string.done : android.R.string.ok);
        button.setOnClickListener(v -> finish(skipText != null));
        content.addView(titleView);
        content.addView(bodyView);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END;
        content.addView(button, lp);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The first step's button skips the rest of the tour and reads skipText. */
    public static void setSkipText(ShowcaseOverlay overlay, String text) {
        overlay.skipText = text;
        overlay.button.setText(text);
    }

    public static void setSkipBold(ShowcaseOverlay overlay) {
        overlay.button.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static void setButtonPosition(ShowcaseOverlay overlay, int position) {
        overlay.buttonPosition = position;
        overlay.requestLayout();
    }

    /** Adds the overlay over the activity's whole window. */
    public void show(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The screen scrolls to the target as the step opens; the circle follows once it settles.
        postDelayed(() -> {
            requestLayout();
            invalidate();
        }, 400L);
    }

    private void finish(boolean skipRest) {
        if (getParent() == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) {
            listener.onStepDone(this, skipRest);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && dismissOnTouch) {
            finish(false);
        }
        return true;
    }

    /** Centre x, centre y and radius of the lit circle, in this view's coordinates. */
    private float[] hole() {
        if (target == null || !target.isAttachedToWindow()) {
            return null;
        }
        int[] own = new int[2];
        getLocationInWindow(own);
        target.getLocationInWindow(location);
        float cx = location[0] - own[0] + target.getWidth() / 2f;
        float cy = location[1] - own[1] + target.getHeight() / 2f;
        float r = Math.max(target.getWidth(), target.getHeight()) / 2f + 16 * getResources().getDisplayMetrics().density;
        return new float[]{cx, cy, r};
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float[] h = hole();
        int height = bottom - top;
        int ch = content.getMeasuredHeight();
        int y;
        if (h == null) {
            y = (height - ch) / 2;
        } else {
            boolean above = buttonPosition == 0 || h[1] > height / 2f;
            y = above ? (int) (h[1] - h[2]) - ch : (int) (h[1] + h[2]);
            y = Math.max(0, Math.min(height - ch, y));
        }
        content.layout(0, y, content.getMeasuredWidth(), y + ch);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(0xDD000000);
        float[] h = hole();
        if (h != null) {
            canvas.drawCircle(h[0], h[1], h[2], clearPaint);
        }
        super.dispatchDraw(canvas);
    }
}
