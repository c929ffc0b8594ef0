/*
 * Posts an error notification when an availability check finds a problem. A message with what == 1
 * runs the check against ServiceVersion.CODE. For result codes 1, 2, 3 or 9 it asks the checker
 * for a resolution intent, wraps that intent in an activity PendingIntent, and passes both to
 * showErrorNotification. Other result codes are dropped silently, and any other message type is
 * only logged as a warning.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class AvailabilityHandler extends LooperHandler {
    public final AvailabilityChecker availability;
    public final Context context;

    public AvailabilityHandler(final AvailabilityChecker availabilityChecker, final Context context) {
        // Binds to the constructing thread's looper, or to the main looper when that thread has
        // none, so every message runs on that one thread.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), (byte) 0);
        this.availability = availabilityChecker;
        // Only the application context is kept, so the handler holds no reference to the context
        // object passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(final Message message) {
        int code;
        int messageCode = message.what;

        if (messageCode != 1) {
            int unknownWhat = message.what;
            String errorMessage = "Don't know how to handle this message: " + unknownWhat;
            Log.w("GoogleApiAvailability", errorMessage);
        } else if ((code = this.availability.checkAvailability(this.context, ServiceVersion.CODE)) == 1
                || code == 2
                || code == 3
                || code == 9) {
            AvailabilityChecker ch = this.availability;
            Context context = this.context;
            final Intent resolutionIntent = ch.getErrorResolutionIntent(code, context, "n");
            ch = this.availability;
            Context notificationContext = this.context;
            PendingIntent pendingIntent = null;

            // A null resolution intent still produces a notification, with a null PendingIntent.
            if (resolutionIntent != null) {
                pendingIntent = PendingIntent.getActivity(context, 0, resolutionIntent, 201326592);
            }
            ch.showErrorNotification(notificationContext, code, pendingIntent);
        }
    }
}
