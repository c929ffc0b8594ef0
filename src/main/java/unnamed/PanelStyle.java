/*
 * A mutable holder of public appearance and behaviour fields with no methods, so code holding an
 * instance reads and writes the fields directly. Fields without an initializer start at Java
 * defaults: 0, 0.0f, false or null. Every alpha, scale-like and translation float therefore begins
 * at 0.0f, except scale, which is set to 1.0f. The explicit initializers come at the end: flags,
 * selectedIndex, three fixed per-stream arrays, animationName and scale.
 */
package unnamed;

import android.graphics.Typeface;

public final class PanelStyle {
    public int panelWidth;
    /**
     * This int array, like trackColors, thumbColors, iconColors, streamOrder and hiddenStreams,
     * starts null and must be assigned before it is indexed.
     */
    public int[] sliderColors;
    /**
     * Starts at 0.0f, like every other float field here except scale.
     */
    public float panelAlpha;
    public int[] trackColors;
    public float backgroundAlpha;
    public int panelHeight;
    public int[] thumbColors;
    public float iconAlpha;
    public int sliderWidth;
    public int[] iconColors;
    public float textAlpha;
    public int sliderHeight;
    /**
     * Starts null, as do typeface, options and name.
     */
    public String fontName;
    public float sliderAlpha;
    public int sliderSpacing;
    public float trackAlpha;
    public int iconSize;
    public int iconPadding;
    public float thumbAlpha;
    public int panelPaddingStart;
    /**
     * All boolean flags, including enabled and showIcons, start false.
     */
    public boolean showIcons;
    public float shadowAlpha;
    public int panelPaddingTop;
    public boolean showLabels;
    public float dimAmount;
    public int panelPaddingEnd;
    public boolean showValues;
    public float blurAmount;
    public int panelPaddingBottom;
    public boolean showTitle;
    public int panelMarginStart;
    public boolean showHeader;
    public float textScale;
    public int panelMarginTop;
    public boolean showFooter;
    public float iconScale;
    public int panelMarginEnd;
    public boolean showDividers;
    public float sliderScale;
    public int panelMarginBottom;
    public boolean showShadow;
    public float cornerScale;
    public int cornerRadius;
    public boolean showBorder;
    public float translationX;
    public int strokeWidth;
    public boolean roundedCorners;
    public float translationY;
    public int strokeColor;
    public boolean compactMode;
    public float rotation;
    public int backgroundColor;
    public boolean expanded;
    public float letterSpacing;
    public int foregroundColor;
    public boolean vertical;
    public Typeface typeface;
    public int accentColor;
    public boolean reversed;
    public StyleOptions options;
    public int textColor;
    public boolean mirrored;
    public int secondaryTextColor;
    public boolean animated;
    public int iconColor;
    public boolean hapticFeedback;
    public int activeIconColor;
    public boolean soundFeedback;
    public int mutedIconColor;
    public boolean autoHide;
    public int trackColor;
    public boolean followSystemTheme;
    public int progressColor;
    public int thumbColor;
    public boolean darkMode;
    public int thumbSize;
    public int trackThickness;
    public boolean transparent;
    public int progressThickness;
    public int labelColor;
    public boolean blurEnabled;
    public int labelSize;
    public int valueTextColor;
    public boolean dimEnabled;
    public boolean enabled;
    public int valueTextSize;
    public boolean boldText;
    public String name;
    public int gravity;
    public boolean tintIcons;
    public int orientation;
    public int position;
    public boolean customFont;
    public int offsetX;
    public int offsetY;
    public int elevation;
    public int shadowColor;
    public int shadowRadius;
    public int animationDuration;
    public int animationStyle;
    public int timeout;
    public int expandedTimeout;
    public int buttonSize;
    public int buttonColor;
    public int buttonBackgroundColor;
    public int buttonSpacing;
    public int dividerColor;
    public int dividerHeight;
    public int headerColor;
    public int headerHeight;
    public int windowFlags;
    public int footerColor;
    public int footerHeight;
    public int windowType;
    public int titleColor;
    public int titleSize;
    public int navigationBarColor;
    public int sliderBackgroundColor;
    public int sliderCornerRadius;
    public int sliderPadding;
    public int rippleColor;
    public int highlightColor;
    public int maxHeight;
    public int maxWidth;
    public int minHeight;
    public int minWidth;
    public float density;
    public int visibleCount;
    public int columnCount;
    public int rowCount;
    public int layoutStyle;
    public int sliderStyle;
    public int iconStyle;
    public int thumbStyle;
    public int trackStyle;
    public float pivotX;
    public int toggleColor;
    public float pivotY;
    public int toggleBackgroundColor;
    public int[] streamOrder;
    public float startAlpha;
    public int statusBarColor;
    public int[] hiddenStreams;
    public float endAlpha;
    /**
     * Every new instance gets its own PanelFlags built from the byte 13. The reference is final,
     * but its contents may still change.
     */
    public final PanelFlags flags = new PanelFlags((byte) 13);
    /**
     * -1 lies outside every array index, so the initial value cannot be mistaken for the first
     * entry.
     */
    public int selectedIndex = -1;
    /**
     * streamVisible, streamLevels and streamOffsets all have a fixed length of 4 and start all
     * false or all 0.0f; index 4 or more throws ArrayIndexOutOfBoundsException.
     */
    public final boolean[] streamVisible = new boolean[4];
    public final float[] streamLevels = new float[4];
    public final float[] streamOffsets = new float[4];
    /**
     * Starts non-null, unlike fontName and name.
     */
    public String animationName = "none";
    /**
     * The only float given a non-zero default.
     */
    public float scale = 1.0f;
}
