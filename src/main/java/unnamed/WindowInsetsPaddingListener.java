/*
 * Pads a NestedScrollView with its original padding plus the current window insets on the left,
 * right and bottom edges.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import galrotix.volumepanel.VolumePanelMain;

public final class WindowInsetsPaddingListener implements OnApplyWindowInsetsListener {

    public final NestedScrollView scrollView;
    /**
     * The base padding is captured once, so each insets dispatch recomputes from it instead of
     * adding insets on top of earlier ones.
     */
    public final int paddingLeft;
    public final int paddingTop;
    public final int paddingRight;
    public final int paddingBottom;

    public WindowInsetsPaddingListener(NestedScrollView scrollView, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.scrollView = scrollView;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        byte[] keyBytes = VolumePanelMain.KEY_BYTES;
        Insets systemBars = windowInsets.getInsets(135);
        // The top keeps its base value; for example, a base bottom of 16 with a bottom inset of 48
        // gives 64.
        scrollView.setPadding(this.paddingLeft + systemBars.left, this.paddingTop, this.paddingRight + systemBars.right, this.paddingBottom + systemBars.bottom);
        // The insets are returned unchanged and not consumed.
        return windowInsets;
    }
}
