package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line label that scrolls text wider than its padded width back and forth. The animator
 * (started by TaskRunnable kind 16) feeds animationProgress, the offset in pixels the text is
 * shifted left by when drawn.
 */
public class MarqueeTextView extends TextView {
    public ValueAnimator marqueeAnimator;
    public float animationProgress;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached view no longer draws, so its endless animator is stopped.
        if (marqueeAnimator != null) {
            marqueeAnimator.cancel();
            marqueeAnimator = null;
        }
        animationProgress = 0.0f;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(-animationProgress, 0.0f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
