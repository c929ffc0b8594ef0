/*
 * Runnable that acts on a fragment when it runs: action 0 starts the postponed enter transition,
 * and any other action calls the start-transition listener with false.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentStarter implements Runnable {
   public final byte action;
   public final Fragment fragment;

   public FragmentStarter(Fragment fragment, byte action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      switch (this.action) {
         case 0:
            this.fragment.startPostponedEnterTransition();
            return;
         default:
            this.fragment.callStartTransitionListener(false);
      }
   }
}
