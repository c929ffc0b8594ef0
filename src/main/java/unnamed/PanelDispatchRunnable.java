/*
 * Defers a permission request on the main screen: run calls requestPermissionsIfNeeded on
 * VolumePanelMain with the two ints and the names array fixed at construction. It can therefore be
 * posted and run later. Both switch branches make the same call, so action does not change the
 * outcome.
 */
package unnamed;

import galrotix.volumepanel.VolumePanelMain;

public final class PanelDispatchRunnable implements Runnable {
   public final byte action;
   public final VolumePanelMain panel;
   public final int primary;
   public final int secondary;
   public final String[] names;

   public PanelDispatchRunnable(VolumePanelMain panel, int primary, int secondary, String[] names, byte action) {
      this.action = action;
      this.panel = panel;
      this.primary = primary;
      this.secondary = secondary;
      this.names = names;
   }

   @Override
   public final void run() {
      byte action = this.action;
      String[] names = this.names;
      int secondary = this.secondary;
      int primary = this.primary;
      VolumePanelMain panel = this.panel;
      byte[] encoded = VolumePanelMain.encodedBytes;
      switch (action) {
         case 0:
            panel.requestPermissionsIfNeeded(primary, secondary, names);
            return;
         default:
            panel.requestPermissionsIfNeeded(primary, secondary, names);
      }
   }
}
