/*
 * Runnable that acts on a view by action code: 0 shows the soft keyboard for the view, any other
 * value animates its scale back to 1.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;

import galrotix.volumepanel.VolumePanelMain;

public final class ViewActionRunnable implements Runnable {

    public final byte action;
    public final View view;

    public ViewActionRunnable(View view, byte action) {
        this.action = action;
        this.view = view;
    }

    private void showKeyboard() {
        Context context = this.view.getContext();
        View mView = this.view;
        final InputMethodManager mgr;
        mgr = context.getSystemService(InputMethodManager.class);
        // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
        mgr.showSoftInput(mView, 1);
    }

    private void resetScale() {
        View animItem = this.view;

        byte[] projection = VolumePanelMain.KEY_BYTES;

        // view.animate() returns the view's shared animator, which keeps earlier settings, so the
        // delay is reset to 0; the scale returns to 1 over 180 ms with deceleration.
        animItem.animate().scaleX(1.0F).scaleY(1.0F).setStartDelay(0).setDuration(180).setInterpolator(new DecelerateInterpolator()).start();
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.showKeyboard();
                return;
        }
        this.resetScale();
    }
}
