/*
 * Content frame that gives its delegate first claim on key events. When a touch-down lands more
 * than 5 px outside its bounds, it closes the delegate's panel 0 and consumes that touch.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

public final class DecorFrameLayout extends ContentFrameLayout {
    public final CompatDelegateImpl delegate;

    public DecorFrameLayout(CompatDelegateImpl delegate, ThemedContextWrapper context) {
        super(context, null);
        this.delegate = delegate;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The delegate sees the key first, and super runs only if the delegate returns false.
        return this.delegate.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == 0) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // Action 0 is ACTION_DOWN. With a 5 px margin and width 300, a down at x 306 closes
            // the panel, while one at x 304 passes through to super.
            if (x < -5 || y < -5 || x > getWidth() + 5 || y > getHeight() + 5) {
                CompatDelegateImpl delegate = this.delegate;
                delegate.closePanel(delegate.getPanelState(0), true);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final void setBackgroundResource(int i) {
        setBackgroundDrawable(AudioUtils.getDrawable(getContext(), i));
    }
}
