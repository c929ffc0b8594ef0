/*
 * Reveals a screen's views when run: it focuses the root, then either runs a staggered fade-in or
 * snaps every view straight to its final state. The snap happens when animation is off or the root
 * is not attached to a window.
 */
package unnamed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.WeakHashMap;

import galrotix.volumepanel.VolumePanelMain;

public final class EntranceAnimationRunnable implements Runnable {
    public final FrameLayout root;
    public final boolean animate;
    public final View headerView;
    public final TextView subtitleView;
    public final View contentView;
    public final View footerView;
    public final View buttonView;

    public EntranceAnimationRunnable(FrameLayout root, boolean animate, View headerView, TextView subtitleView, View contentView, View footerView, View buttonView) {
        this.root = root;
        this.animate = animate;
        this.headerView = headerView;
        this.subtitleView = subtitleView;
        this.contentView = contentView;
        this.footerView = footerView;
        this.buttonView = buttonView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte[] keyBytes = VolumePanelMain.KEY_BYTES;
        FrameLayout outerContainer = this.root;
        outerContainer.requestFocus();
        boolean animate = this.animate;
        View headerView = this.headerView;
        View decelerateInterpolator = this.subtitleView;
        View footerView = this.contentView;
        View buttonRow = this.footerView;
        View contentView = this.buttonView;
        // Animation runs only when requested and the root is attached to a window. Otherwise
        // control falls through to the snap branch below, which sets the same end values, so both
        // paths leave the views identical.
        if (animate) {
            WeakHashMap weakHashMap = ViewTagStore.viewTags;
            if (outerContainer.isAttachedToWindow()) {
                long headerDuration = 560;
                // The header fades and scales to 1 over 560 ms with no delay. Then come the
                // subtitle (delay 140, 340 ms), content (delay 250, 300 ms, since 560 - 260 =
                // 300), footer (delay 330, 340 ms) and button (delay 440, 300 ms). Each fades in
                // and slides to translationY 0, and the last ends at 740 ms. withLayer renders
                // each view in a hardware layer while it animates.
                headerView.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(headerDuration).setInterpolator(new DecelerateInterpolator()).withLayer().start();
                decelerateInterpolator.animate().alpha(1.0f).translationY(0.0f).setStartDelay(140).setDuration(340).setInterpolator(new DecelerateInterpolator()).withLayer().start();
                footerView.animate().alpha(1.0f).translationY(0.0f).setStartDelay(250).setDuration(headerDuration - 260).setInterpolator(new DecelerateInterpolator()).withLayer().start();
                buttonRow.animate().alpha(1.0f).translationY(0.0f).setStartDelay(330).setDuration(340).setInterpolator(new DecelerateInterpolator()).withLayer().start();
                contentView.animate().alpha(1.0f).translationY(0.0f).setStartDelay(440).setDuration(headerDuration - 260).setInterpolator(new DecelerateInterpolator()).withLayer().start();
                return;
            }
        }
        headerView.setAlpha(1.0f);
        headerView.setScaleX(1.0f);
        headerView.setScaleY(1.0f);
        decelerateInterpolator.setAlpha(1.0f);
        decelerateInterpolator.setTranslationY(0.0f);
        footerView.setAlpha(1.0f);
        footerView.setTranslationY(0.0f);
        buttonRow.setAlpha(1.0f);
        buttonRow.setTranslationY(0.0f);
        contentView.setAlpha(1.0f);
        contentView.setTranslationY(0.0f);
    }
}
