package unnamed;

import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * Keeps the intro's bottom bar above the navigation bar: on every insets pass the bar gets its
 * original padding plus the system bar insets, and its height grows by the bottom inset.
 */
public final class BottomBarInsetsListener implements View.OnApplyWindowInsetsListener {
    public final int paddingLeft;
    public final int paddingTop;
    public final int paddingRight;
    public final int paddingBottom;
    public final int barHeight;

    public BottomBarInsetsListener(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int barHeight) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.barHeight = barHeight;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
        view.setPadding(paddingLeft + bars.left, paddingTop, paddingRight + bars.right, paddingBottom + bars.bottom);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height != barHeight + bars.bottom) {
            params.height = barHeight + bars.bottom;
            view.setLayoutParams(params);
        }
        return insets;
    }
}
