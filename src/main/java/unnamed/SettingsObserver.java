/*
 * Reacts to content changes in one of two modes, fixed by the constructor. Mode 0 belongs to a
 * NotificationListener and reloads its active notifications, but only while notification access is
 * enabled. Mode 1 belongs to a QSAccService and schedules a refresh on each change.
 */
package unnamed;

import android.app.Service;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.service.notification.StatusBarNotification;

import java.lang.ref.WeakReference;

import galrotix.volumepanel.services.NotificationListener;
import galrotix.volumepanel.services.QSAccService;

public final class SettingsObserver extends ContentObserver {
   public final byte mode;
   public final Service owner;

   public SettingsObserver(NotificationListener listener) {
      // A Handler built with no arguments binds to the Looper of the creating thread, so this
      // constructor needs a thread that has one.
      super(new Handler());
      this.mode = 0;
      this.owner = listener;
   }

   public SettingsObserver(QSAccService service, Handler handler) {
      super(handler);
      this.mode = 1;
      this.owner = service;
   }

   @Override
   public final void onChange(boolean selfChange) {
      switch(this.mode) {
      case 0:
         NotificationListener listener = (NotificationListener)this.owner;
         if(VolumePanelUtils.isNotificationListenerEnabled(listener.getApplicationContext())) {
            // Any exception from the reload is caught and ignored.
            try {
               StatusBarNotification[] cached = NotificationListener.cachedNotifications;
               listener.loadActiveNotifications();
            } catch (Exception e) {
            }
         }
         return;
      default:
         QSAccService service = (QSAccService) this.owner;
         WeakReference serviceRef = QSAccService.serviceRef;
         service.scheduleRefresh();
      }
   }

   @Override
   public void onChange(boolean selfChange, Uri uri) {
      switch(this.mode) {
      case 1:
         QSAccService service = (QSAccService) this.owner;
         WeakReference serviceRef = QSAccService.serviceRef;
         service.scheduleRefresh();
         break;
      default:
         // ContentObserver's default implementation passes mode 0 on to the single-argument
         // onChange above.
         super.onChange(selfChange, uri);
      }
   }
}
