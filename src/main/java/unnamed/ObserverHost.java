package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ObserverHost {
   public PendingCallback pendingCallback;
   public byte hostType;
   public Object host;
   public boolean retained;
   public final CopyOnWriteArrayList listeners;

   /**
    * Not retained, and the host type is always 0.
    */
   public ObserverHost(androidx.fragment.app.r host) {
      this(false);
      this.hostType = (byte) 0;
      this.host = host;
   }

   /**
    * Retained, and the caller picks the host type.
    */
   public ObserverHost(ContextHolder host, byte hostType) {
      this(true);
      this.hostType = hostType;
      this.host = host;
   }

   public ObserverHost(boolean retained) {
      this.retained = retained;
      // Copy-on-write, so each iteration sees a snapshot and the list may change during dispatch.
      this.listeners = new CopyOnWriteArrayList();
   }
}
