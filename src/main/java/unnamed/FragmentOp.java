/*
 * Plain record of one fragment operation: a command code, the fragment, four animation resource
 * fields and two lifecycle states. Both filling constructors start both states at RESUMED and
 * differ only in the added flag; the empty constructor leaves every field at its default.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

public final class FragmentOp {
   public int command;
   public Fragment fragment;
   public int enterAnim;
   public int exitAnim;
   public int popEnterAnim;
   public int popExitAnim;
   public Lifecycle.State oldState;
   public Lifecycle.State currentState;
   public boolean added;

   public FragmentOp(int cmd, Fragment fragment, int state) {
      this.command = cmd;
      this.fragment = fragment;
      this.added = true;
      this.currentState = this.oldState = Lifecycle.State.RESUMED;
   }

   public FragmentOp(Fragment fragment, int cmd) {
      this.command = cmd;
      this.fragment = fragment;
      this.added = false;
      this.currentState = this.oldState = Lifecycle.State.RESUMED;
   }

   public FragmentOp() {}
}
