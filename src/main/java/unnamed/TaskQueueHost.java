/*
 * On clear, an empty queue only has its count reset to zero, while a non-empty queue goes to
 * throwClassCast instead; a static scratch buffer is shared by all instances.
 */
package unnamed;

public class TaskQueueHost extends Message2 {
   public static final ScratchBuffer SHARED_LOCK = new ScratchBuffer();
   public final ItemArray queue = new ItemArray();

   @Override
   public final void onCleared() {
      ItemArray queue = this.queue;
      int count = queue.count;
      Object[] values = queue.values;
      if (count <= 0) {
         for (int index = 0; index < count; index++) {
            values[index] = null;
         }
         queue.count = 0;
         return;
      }
      // A non-empty queue is not expected here
      values[0].getClass();
      PanelItemAdapter2.throwClassCast();
   }
}
