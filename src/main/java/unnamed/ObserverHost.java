package unnamed;

import androidx.activity.OnBackPressedCallback;

import java.util.concurrent.CopyOnWriteArrayList;

import galrotix.volumepanel.activities.RecordingLaunchActivity;
import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * The back handler of the app's screens, chosen by host type: 1 the recording dialog (back goes
 * through the same guard as closing it), 2 the theme wizard (back does what its Back button does).
 */
public final class ObserverHost extends OnBackPressedCallback {
   public byte hostType;
   public Object host;
   public boolean retained;
   public final CopyOnWriteArrayList listeners;

   /**
    * Retained, and the caller picks the host type.
    */
   public ObserverHost(ContextHolder host, byte hostType) {
      this(true);
      this.hostType = hostType;
      this.host = host;
   }

   public ObserverHost(boolean retained) {
      super(retained);
      this.retained = retained;
      // Copy-on-write, so each iteration sees a snapshot and the list may change during dispatch.
      this.listeners = new CopyOnWriteArrayList();
   }

   @Override
   public final void handleOnBackPressed() {
      if (hostType == 1) {
         ((RecordingLaunchActivity) host).stopOrFinish(false);
      } else {
         new ExpandableHeaderHostView((ThemeWizardActivity) host, (byte) 7).onClick(null);
      }
   }
}
