package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentOp {
   public int command;
   public Fragment fragment;
   public int enterAnim;
   public int exitAnim;
   public int popEnterAnim;
   public int popExitAnim;
   public LifecycleState oldState;
   public LifecycleState currentState;
   public boolean added;

   /**
    * Sets added to true, and both states start at RESUMED.
    */
   public FragmentOp(int cmd, Fragment fragment, int state) {
      this.command = cmd;
      this.fragment = fragment;
      this.added = true;
      this.currentState = this.oldState = LifecycleState.RESUMED;
   }

   /**
    * Same as above, but added is false.
    */
   public FragmentOp(Fragment fragment, int cmd) {
      this.command = cmd;
      this.fragment = fragment;
      this.added = false;
      this.currentState = this.oldState = LifecycleState.RESUMED;
   }

   /**
    * Leaves added false and both states null.
    */
   public FragmentOp() {}
}
