/*
 * Static one-call wrappers over platform APIs: each method passes its argument to a single
 * framework method and returns that result unchanged. No method keeps state, so they can be called
 * in any order.
 */
package unnamed;

import android.app.Notification;
import android.graphics.drawable.Icon;
import android.icu.text.DecimalFormatSymbols;
import android.net.Uri;
import android.text.PrecomputedText;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;
import android.widget.TextView;

public abstract class ApiHelper {
    /**
     * Returns the ICU symbols' digit strings, one for each decimal digit from zero to nine.
     */
    public static String[] getDigitStrings(DecimalFormatSymbols decimalFormatSymbols) {
        return decimalFormatSymbols.getDigitStrings();
    }

    /**
     * All four icon accessors take a plain Object and cast it to Icon first, so any other argument
     * throws ClassCastException before the icon is read.
     */
    public static int getIconResId(Object obj) {
        return ((Icon) obj).getResId();
    }

    public static String getIconResPackage(Object obj) {
        return ((Icon) obj).getResPackage();
    }

    public static int getIconType(Object obj) {
        return ((Icon) obj).getType();
    }

    public static Uri getIconUri(Object obj) {
        return ((Icon) obj).getUri();
    }

    /**
     * Each of the four inset getters reports the cutout's safe inset, in pixels, on one edge of
     * the display.
     */
    public static int getSafeInsetBottom(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetBottom();
    }

    public static int getSafeInsetLeft(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetLeft();
    }

    public static int getSafeInsetRight(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetRight();
    }

    public static int getSafeInsetTop(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetTop();
    }

    public static int getScaledHoverSlop(ViewConfiguration viewConfiguration) {
        return viewConfiguration.getScaledHoverSlop();
    }

    public static PrecomputedText.Params getTextMetricsParams(VolumeSliderHost volumeSliderHost) {
        return volumeSliderHost.getTextMetricsParams();
    }

    /**
     * The height in pixels comes first and the target TextView second.
     */
    public static void setFirstBaselineHeight(int i, TextView textView) {
        textView.setFirstBaselineToTopHeight(i);
    }

    /**
     * Passes 0, the value of Notification.Action.SEMANTIC_ACTION_NONE, so the action carries no
     * semantic meaning.
     */
    public static void setNoneSemanticAction(Notification.Action.Builder builder) {
        builder.setSemanticAction(0);
    }

    public static boolean shouldShowMenuShortcuts(ViewConfiguration viewConfiguration) {
        return viewConfiguration.shouldShowMenuShortcutsWhenKeyboardPresent();
    }
}
