package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

/**
 * The crash screen's access to CustomActivityOnCrash: the report text, restarting or closing the
 * app with the crash handler's configuration.
 */
public final class ActivityLauncher {
    /** The application the crash handler serves; only read, never needed by the crash screen. */
    public static Application application;
    /** The crash handler's configuration, as installed at start-up. */
    public static final CaocConfig defaultAction = CustomActivityOnCrash.getConfig();
    public static final CaocConfig DEFAULT_ANIMATION = defaultAction;
    /** The activity a restart opens; null means the launcher activity. */
    public static final Class<?> launchTarget = defaultAction.getRestartActivityClass();

    private ActivityLauncher() {
    }

    /** Closes the crashed app. */
    public static void launch(Activity activity, CaocConfig config) {
        CustomActivityOnCrash.closeApplication(activity, config);
    }

    public static void finishActivity(Activity activity, CaocConfig config) {
        CustomActivityOnCrash.closeApplication(activity, config);
    }

    /** Restarts the app into target (the launcher activity when null). */
    public static void launchActivity(Activity activity, Class<?> target) {
        Intent intent = target != null
                ? new Intent(activity, target)
                : activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            CustomActivityOnCrash.closeApplication(activity, defaultAction);
            return;
        }
        CustomActivityOnCrash.restartApplicationWithIntent(activity, intent, defaultAction);
    }

    /** Build, device and stack trace details of the crash carried by the intent. */
    public static String buildReport(Context context, Intent intent) {
        return CustomActivityOnCrash.getAllErrorDetailsFromIntent(context, intent);
    }

    public static String buildErrorDetails(Context context, Intent intent) {
        return buildReport(context, intent);
    }
}
