/*
 * Value holder for one app shown in a list: package name, label, icon, activity name, summary, and
 * an enabled flag that is the only field that can change after construction.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class AppEntry2 {
   public final String packageName;
   public final String label;
   public final Drawable icon;
   public final String activityName;
   public final String summary;
   public boolean enabled;

   public AppEntry2(String packageName, Drawable icon, String activityName, String summary, boolean enabled) {
      this(packageName, "", icon, activityName, summary, enabled);
   }

   public AppEntry2(String packageName, String label, Drawable icon, String activityName, String summary, boolean enabled) {
      this.packageName = packageName;
      // A null label becomes the empty string, so label is never null.
      this.label = label == null ? "" : label;
      this.icon = icon;
      this.activityName = activityName;
      this.summary = summary;
      this.enabled = enabled;
   }
}
