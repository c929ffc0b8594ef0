/*
 * Post-start and post-resume callbacks for one ProcessLifecycleTracker. Each post-resume forwards
 * to dispatchOnResume, and the first start after an ON_STOP (startedCount back to 1 while stopSent
 * is set) emits ON_START and clears stopSent.
 */
package unnamed;

import android.app.Activity;

public final class ProcessPostCallbacks extends ActivityCallbacksAdapter {
   final ProcessLifecycleTracker tracker;

   public ProcessPostCallbacks(ProcessLifecycleTracker tracker) {
      this.tracker = tracker;
   }

   @Override
   public void onActivityPostResumed(Activity activity) {
      activity.getClass();
      this.tracker.dispatchOnResume();
   }

   @Override
   public void onActivityPostStarted(Activity activity) {
      activity.getClass();
      ProcessLifecycleTracker tracker = this.tracker;
      ++tracker.startedCount;
      if (tracker.startedCount == 1 && tracker.stopSent) {
         tracker.registry.handleEvent(LifecycleEvent.ON_START);
         tracker.stopSent = false;
      }
   }
}
