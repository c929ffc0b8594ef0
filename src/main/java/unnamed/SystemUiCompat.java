/*
 * Gathers static one-line wrappers around platform calls: a predefined tick vibration,
 * WindowInsets builders that are new or copied from existing insets, setters for five kinds of
 * insets on a builder, and foreground start for the two volume panel services. Each method only
 * passes its arguments on, so its behaviour is that of the platform method it calls.
 */
package unnamed;

import android.app.Notification;
import android.content.pm.ServiceInfo;
import android.graphics.Insets;
import android.os.VibrationEffect;
import android.view.WindowInsets;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public abstract class SystemUiCompat {

  public static VibrationEffect createTickVibration() {
    return VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK);
  }
  
  public static WindowInsets.Builder newInsetsBuilder() {
    return new WindowInsets.Builder();
  }

  public static WindowInsets.Builder newInsetsBuilderFrom(WindowInsets insets) {
    return new WindowInsets.Builder(insets);
  }
  
  public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
    builder.setSystemWindowInsets(insets);
  }

  public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
    builder.setStableInsets(insets);
  }

  public static void applySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
    builder.setSystemGestureInsets(insets);
  }

  public static void applyMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
    builder.setMandatorySystemGestureInsets(insets);
  }

  public static void applyTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
    builder.setTappableElementInsets(insets);
  }
  
  public static void startVolumePanelForeground(VolumePanel service, Notification notification) {
    // Both panel services start in the foreground with the same notification id and the
    // special-use foreground service type, so their notifications share that id within the app.
    service.startForeground(35898, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
  }
  
  public static void startHorizontalPanelForeground(VolumePanelHorizontal service, Notification notification) {
    service.startForeground(35898, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
  }
}
