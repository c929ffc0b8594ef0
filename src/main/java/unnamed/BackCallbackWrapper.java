/*
 * Adapts OnBackInvokedCallback to three target types chosen by kind: 0 calls
 * BackHandler.handleBack, 1 calls BackListener.onBack, and any other value runs the target as a
 * Runnable. The target must match kind, or the cast throws ClassCastException.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackCallbackWrapper implements OnBackInvokedCallback {
   public final byte kind;
   public final Object target;

   public BackCallbackWrapper(Object target, byte kind) {
      this.kind = kind;
      this.target = target;
   }

   public final void onBackInvoked() {
      byte kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 0:
            ((BackHandler)target).handleBack();
            break;
         case 1:
            ((BackListener)target).onBack();
            break;
         default:
            ((Runnable)target).run();
      }
   }
}
