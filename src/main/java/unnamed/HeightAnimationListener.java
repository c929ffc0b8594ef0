/*
 * Drives a view's height from an integer animation and sets its alpha to the current height
 * divided by the full height. The switcher byte chooses the variant: 0 keeps alpha at 0.12 or
 * above, and any other value lets it fall to zero.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import galrotix.volumepanel.VolumePanelMain;

public final class HeightAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final byte switcher;
    public final int fullHeight;
    public final View view;

    public HeightAnimationListener(View view, int i, byte b) {
        this.switcher = b;
        this.view = view;
        this.fullHeight = i;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.switcher) {
            case 0:
                View view = this.view;
                int i = this.fullHeight;
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // The animator must emit Integer values, such as from ValueAnimator.ofInt, or this
                // cast throws.
                int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = intValue;
                // Reassigning the layout params makes the view re-lay out at the new height;
                // changing the field alone does not.
                view.setLayoutParams(layoutParams);
                // With a full height of 200 at value 10, alpha 0.05 is raised to 0.12.
                view.setAlpha(Math.max(0.12f, ((float) intValue) / ((float) i)));
                return;
            default:
                View view2 = this.view;
                int i2 = this.fullHeight;
                byte[] keyBytes2 = VolumePanelMain.KEY_BYTES;
                int intValue2 = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                ViewGroup.LayoutParams layoutParams2 = view2.getLayoutParams();
                layoutParams2.height = intValue2;
                view2.setLayoutParams(layoutParams2);
                view2.setAlpha(((float) intValue2) / ((float) i2));
                return;
        }
    }
}
