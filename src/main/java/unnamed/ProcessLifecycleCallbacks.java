/*
 * Activity callbacks that feed process-wide start and stop counts into a shared
 * ProcessLifecycleTracker. Before each activity is created, it registers a ProcessPostCallbacks
 * for that activity; below API level 29, it also hands the tracker's initialization listener to
 * the activity's report fragment. A pause that brings resumedCount to zero schedules the tracker's
 * delayed runnable after 700 ms.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

public final class ProcessLifecycleCallbacks extends ActivityCallbacksAdapter {
   final ProcessLifecycleTracker tracker;

   public ProcessLifecycleCallbacks(ProcessLifecycleTracker tracker) {
      this.tracker = tracker;
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      activity.getClass();
      if (Build.VERSION.SDK_INT < 29) {
         int initialState = LifecycleFragment.INITIAL_STATE;
         Fragment fragment = activity.getFragmentManager()
            .findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag");
         // Throws NullPointerException when the activity has no report fragment under that tag.
         fragment.getClass();
         ((LifecycleFragment)fragment).listener = this.tracker.initializationListener;
      }
   }

   @Override
   public void onActivityPaused(Activity activity) {
      activity.getClass();
      ProcessLifecycleTracker tracker = this.tracker;
      --tracker.resumedCount;
      if (tracker.resumedCount == 0) {
         Handler handler = tracker.handler;
         handler.getClass();
         handler.postDelayed(tracker.delayedRunnable, 700L);
      }
   }

   @Override
   public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
      activity.getClass();
      ActivityRegistrar.registerCallbacks(activity, new ProcessPostCallbacks(this.tracker));
   }

   @Override
   public void onActivityStopped(Activity activity) {
      activity.getClass();
      ProcessLifecycleTracker tracker = this.tracker;
      // ON_STOP is emitted only when startedCount falls to zero and stopAllowed is set. stopSent
      // then lets ProcessPostCallbacks emit ON_START at the next first start.
      if (--tracker.startedCount == 0 && tracker.stopAllowed) {
         tracker.registry.handleEvent(LifecycleEvent.ON_STOP);
         tracker.stopSent = true;
      }
   }
}
