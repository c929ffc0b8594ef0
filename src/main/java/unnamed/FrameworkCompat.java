/*
 * Static one-line wrappers, each forwarding to a single framework method added in recent Android
 * API levels: a typed Bundle list read, two AccessibilityNodeInfo queries and an ActivityOptions
 * background-launch setting.
 */
package unnamed;

import android.app.ActivityOptions;
import android.os.Bundle;
import android.util.SizeF;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;

public abstract class FrameworkCompat {

    public static ArrayList getWidgetSizes(Bundle options) {
        // Uses the class-typed lookup for the appWidgetSizes key; the result is null when the
        // bundle has no such key.
        return options.getParcelableArrayList("appWidgetSizes", SizeF.class);
    }

    public static String getNodeUniqueId(AccessibilityNodeInfo node) {
        return node.getUniqueId();
    }

    public static boolean isTextSelectable(AccessibilityNodeInfo node) {
        return node.isTextSelectable();
    }

    public static void setBackgroundLaunchAllowed(ActivityOptions options, boolean allowed) {
        options.setPendingIntentBackgroundActivityLaunchAllowed(allowed);
    }
}
