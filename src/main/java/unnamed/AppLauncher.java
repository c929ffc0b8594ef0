/*
 * Starts this app's own launch activity in a new task; it does nothing when the package has no
 * launch intent, and a failed start is logged rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Opens this app's main screen from the panel. */
public final class AppLauncher {
    private AppLauncher() {
    }

    public static void openApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        // Without this flag, Android refuses a start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w("AppLauncher", "Main screen did not open", e);
        }
    }
}
