/*
 * Listener holding up to two objects, each with its own list of targets, that asks the owner to
 * clear those targets when an entry is removed; a null object is skipped. On an entry change it
 * only unregisters itself from that item.
 */
package unnamed;

import java.util.ArrayList;

public final class PairedCallback extends ListenerAdapter {
   public final FragmentTransitionImpl2 owner;
   public final Object first;
   public final ArrayList firstList;
   public final Object second;
   public final ArrayList secondList;

   public PairedCallback(FragmentTransitionImpl2 owner, Object first, ArrayList firstList, Object second, ArrayList secondList) {
      this.owner = owner;
      this.first = first;
      this.firstList = firstList;
      this.second = second;
      this.secondList = secondList;
   }

   @Override
   public final void onEntryRemoved(PanelItem item) {
      FragmentTransitionImpl2 owner = this.owner;
      Object first = this.first;
      if (first != null) {
         owner.clearTargets(first, this.firstList, null);
      }

      Object second = this.second;
      if (second != null) {
         owner.clearTargets(second, this.secondList, null);
      }
   }

   @Override
   public final void onEntryChanged(PanelItem item) {
      // From here on this callback gets no further events from that item.
      item.removeListener(this);
   }
}
