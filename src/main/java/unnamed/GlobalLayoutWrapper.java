/*
 * One global-layout listener class serves five target types, selected by kind; the target must
 * match kind, or the cast throws. Kind 0 reapplies a spinner's text direction and alignment to its
 * popup helper while the popup is closed, then unregisters itself, so it acts only once. Kind 1
 * repositions and reshows a spinner drop-down while the spinner is attached and partly visible,
 * and otherwise dismisses it. Kind 2 and the default keep cascading and single menu popups
 * following their anchor, dismissing them once the anchor is gone or hidden. Kind 3 resets a
 * showcase to its default target.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public final class GlobalLayoutWrapper
   implements ViewTreeObserver.OnGlobalLayoutListener {
   public final byte kind;
   public final Object target;

   public GlobalLayoutWrapper(Object target, byte kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onGlobalLayout() {
      byte kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 0: {
            SpinnerView spinnerView = (SpinnerView)target;
            if (!spinnerView.getInternalPopup().isShowing()) {
               spinnerView.popupHelper.applyLayoutDirection(spinnerView.getTextDirection(), spinnerView.getTextAlignment());
            }

            ViewTreeObserver observer = spinnerView.getViewTreeObserver();
            if (observer != null) {
               observer.removeOnGlobalLayoutListener(this);
            }
            break;
         }
         case 1: {
            SpinnerDropDownPopup dropDown = (SpinnerDropDownPopup)target;
            View spinner = dropDown.spinner;
            // getGlobalVisibleRect fills tempRect and returns false when no part of the spinner is
            // visible on screen.
            if (spinner.isAttachedToWindow() && spinner.getGlobalVisibleRect(dropDown.tempRect)) {
               dropDown.updateDropDownLayout();
               dropDown.show();
            } else {
               dropDown.dismiss();
            }
            break;
         }
         case 2: {
            CascadingMenuPopup cascading = (CascadingMenuPopup)target;
            ArrayList pending = cascading.pendingCalls;
            if (cascading.isShowing() && pending.size() > 0) {
               int index = 0;
               // Only the first pending entry's pinned flag is checked; when it is pinned, nothing
               // is reshown or dismissed.
               if (!((PendingCall)pending.get(0)).first.pinned) {
                  View anchor = cascading.anchorView;
                  if (anchor != null && anchor.isShown()) {
                     int size = pending.size();
                     while (index < size) {
                        Object call = pending.get(index);
                        index++;
                        ((PendingCall)call).first.show();
                     }
                  } else {
                     cascading.dismiss();
                  }
               }
            }
            break;
         }
         case 3: {
            ShowcaseView showcase = (ShowcaseView)target;
            showcase.setTarget(showcase.defaultTarget);
            break;
         }
         default: {
            ObservedLayout layout = (ObservedLayout)target;
            MenuPopupWrapper popup = layout.popup;
            if (layout.isShowing() && !popup.pinned) {
               View view = layout.anchorView;
               if (view != null && view.isShown()) {
                  popup.show();
               } else {
                  layout.dismiss();
               }
            }
         }
      }
   }
}
