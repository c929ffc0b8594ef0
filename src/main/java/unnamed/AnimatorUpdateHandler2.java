/*
 * Handles animation frames in one of two ways, chosen by the mode byte given at construction. Mode
 * 0 treats view as an AppBarLayout and target as its MaterialShapeDrawable background. It copies
 * the animated Float elevation to that drawable and to the status bar foreground. Any other mode
 * treats view as VolumePanelMain and target as a NestedScrollView, and scrolls that view to the
 * animated Integer position.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.util.Iterator;

import galrotix.volumepanel.VolumePanelMain;

public final class AnimatorUpdateHandler2 implements ValueAnimator.AnimatorUpdateListener {
   public final byte mode;
   public final KeyEvent.Callback view;
   public final Object target;

   public AnimatorUpdateHandler2(KeyEvent.Callback view, Object target, byte mode) {
      this.mode = mode;
      this.view = view;
      this.target = target;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      byte mode = this.mode;
      Object target = this.target;
      KeyEvent.Callback view = this.view;
      switch(mode) {
      // The animator must yield Float values in this mode, or the cast below fails.
      case 0:
         AppBarLayout layout = (AppBarLayout)view;
         MaterialShapeDrawable slider = (MaterialShapeDrawable)target;
         int unusedF = com.google.android.material.R.style.Widget_Design_AppBarLayout;
         float value = ((Float)animator.getAnimatedValue()).floatValue();
         // The same animated elevation also goes to the status bar foreground when it is a
         // MaterialShapeDrawable.
         slider.setElevation(value);
         Drawable drawable = layout.getStatusBarForeground();
         if(drawable instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable)drawable).setElevation(value);
         }

         // The lift-on-scroll listeners are private to AppBarLayout; this app registers none.
         Iterator iterator = java.util.Collections.emptyIterator();
         if(iterator.hasNext()) {
            iterator.next().getClass();
            throw new IllegalStateException("lift-on-scroll listener");
         }
         break;
      default:
         VolumePanelMain main = (VolumePanelMain)view;
         NestedScrollView scrollView = (NestedScrollView)target;
         byte[] keyBytes = VolumePanelMain.KEY_BYTES;
         // Frames are ignored unless they come from the animator that main currently holds in
         // fadeAnimator, so an animator no longer held there stops moving the scroll view.
         if(main.fadeAnimator == animator) {
            // The animated Y goes through clampScrollY before the scroll, and the preview position
            // is updated only after the scroll.
            scrollView.scrollTo(0, VolumePanelMain.clampScrollY(scrollView, ((Integer)animator.getAnimatedValue()).intValue()));
            main.updatePreviewPosition();
         }
      }

   }
}
