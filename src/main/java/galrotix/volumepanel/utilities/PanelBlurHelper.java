/*
 * Reduces the panel background settings to one of three modes and writes them back: 0 for none, 1
 * for blur and 2 for dim. getBlurMode reads the stored blur radius and the dimBehind flag.
 * saveBlurSettings stores the mode so that only one of the two settings is active.
 * applyBlurToParams turns the stored radius into a pixel blur on window layout params, but only in
 * mode 1 on SDK 31 or newer. disableDimWhenBlurred clears dimBehind in a preference map that
 * already holds a blur radius from 1 to 64.
 */
package galrotix.volumepanel.utilities;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowManager;

import java.util.HashMap;

import unnamed.BaseActivity;
import unnamed.ProfileUtils;
import unnamed.VolumePanelUtils;

public abstract class PanelBlurHelper {

    public static int getBlurMode(SharedPreferences settings) {
        int blurRadius;
        boolean dimBehind;
        if (settings == null) {
            return 0;
        }
        blurRadius = VolumePanelUtils.getPanelBackgroundBlurRadius(settings);
        dimBehind = settings.getBoolean("dimBehind", false);
        // A positive radius wins over dimBehind, so radius 10 with dimBehind true still gives mode
        // 1.
        if (blurRadius > 0) {
            return 1;
        }
        return dimBehind ? 2 : 0;
    }

    public static void applyBlurToParams(Service context, SharedPreferences settings, WindowManager.LayoutParams params, int blurMode) {
        if (settings == null) {
            return;
        }
        int blurRadius = VolumePanelUtils.getPanelBackgroundBlurRadius(settings);
        // Each guard returns quietly, so the params stay untouched when blur is off, the radius is
        // 0, the SDK is older than 31, or ProfileUtils reports panel blur as unavailable.
        if (blurMode != 1 || blurRadius <= 0 || !isSdkAtLeast31() || !ProfileUtils.isPanelBlurAvailable(context)) {
            return;
        }
        // Converts the radius from dp to pixels and keeps at least 1; for example, 20 at density
        // 2.75 gives 55.
        int blurDp = Math.max(1, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, blurRadius, context.getResources().getDisplayMetrics())));

        PanelBackgroundBlurHelper$Api31Impl.applyBlur(params, blurDp);
        params.dimAmount = 0.1f;
    }

    public static boolean isBlurSupported(BaseActivity activity) {
        if (!isSdkAtLeast31()) {
            return false;
        }

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager == null) {
            return false;
        }

        return PanelBackgroundBlurHelper$Api31Impl.isCrossWindowBlurEnabled(windowManager);
    }

    public static boolean isSdkAtLeast31() {
        return Build.VERSION.SDK_INT >= 31;
    }

    public static void saveBlurSettings(SharedPreferences.Editor editor, int blurMode, int blurRadiusDp) {
        if (editor == null) {
            return;
        }

        boolean useSystemBlur = blurMode == 1;
        // Clamps to 1..64, so 100 is saved as 64 and 0 as 1, although the clamped value is only
        // written in mode 1 and every other mode saves 0.
        int savedBlurRadius = Math.max(1, Math.min(64, blurRadiusDp));

        editor.putInt("panelBackgroundBlurRadius", useSystemBlur ? savedBlurRadius : 0).putBoolean("dimBehind", blurMode == 2);
    }

    public static void disableDimWhenBlurred(HashMap<String, Object> currentPrefs) {
        Object blurRadius = currentPrefs.get("panelBackgroundBlurRadius");
        // The instanceof check skips a missing or non-Integer radius, and dimBehind is cleared
        // only when it is exactly Boolean.TRUE.
        if (blurRadius instanceof Integer && (Integer) blurRadius > 0 && (Integer) blurRadius <= 64 && Boolean.TRUE.equals(currentPrefs.get("dimBehind"))) {
            currentPrefs.put("dimBehind", false);
        }
    }

}
