package unnamed;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/**
 * Colour arithmetic for gradients and text: channel-wise ARGB interpolation, alpha replacement and
 * WCAG contrast.
 */
public final class ColorInterpolator {
    private ColorInterpolator() {
    }

    /**
     * Interpolates each ARGB channel from start (fraction 0) to end (fraction 1), rounding to the
     * nearest value. For example, black to white at 0.5 gives 0xFF808080.
     */
    public static int interpolate(int start, float fraction, int end) {
        float inverse = 1.0F - fraction;
        int alpha = Math.round(Color.alpha(start) * inverse + Color.alpha(end) * fraction);
        int red = Math.round(Color.red(start) * inverse + Color.red(end) * fraction);
        int green = Math.round(Color.green(start) * inverse + Color.green(end) * fraction);
        int blue = Math.round(Color.blue(start) * inverse + Color.blue(end) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    /** The same as interpolate: mixes amount of the second colour into the first. */
    public static int blend(int color, float amount, int other) {
        return interpolate(color, amount, other);
    }

    /** The colour's RGB with the given alpha (0..255). */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    /**
     * The WCAG contrast ratio (1..21) of a foreground colour drawn on an opaque background.
     */
    public static double contrast(int foreground, int background) {
        return ColorUtils.calculateContrast(foreground, background);
    }
}
