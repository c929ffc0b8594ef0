package unnamed;

public final class StateTracker {
   public LifecycleState current;
   public StateObserver dispatcher;

   /**
    * While the observer runs, current holds the lower of the old state and the target; afterwards
    * it holds the target.
    */
   public final void dispatchEvent(LifecycleOwner owner, LifecycleEvent event) {
      LifecycleState target = event.getTargetState();
      LifecycleState state = this.current;
      // Throws NullPointerException when no current state is set.
      state.getClass();
      if (target.compareTo(state) < 0) {
         state = target;
      }

      this.current = state;
      this.dispatcher.onStateChanged(owner, event);
      this.current = target;
   }
}
