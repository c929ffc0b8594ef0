/*
 * Forwards a lifecycle event to one observer while lowering the recorded state for the call:
 * during dispatch current is the lower of the old and target states, and afterwards it becomes the
 * target.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

public final class StateTracker {
   public Lifecycle.State current;
   public LifecycleEventObserver dispatcher;

   public final void dispatchEvent(androidx.lifecycle.LifecycleOwner owner, Lifecycle.Event event) {
      Lifecycle.State target = event.getTargetState();
      Lifecycle.State state = this.current;
      // Throws NullPointerException if current was never set.
      state.getClass();
      if (target.compareTo(state) < 0) {
         state = target;
      }

      this.current = state;
      this.dispatcher.onStateChanged(owner, event);
      this.current = target;
   }
}
