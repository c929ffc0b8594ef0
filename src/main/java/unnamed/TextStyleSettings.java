/*
 * Plain holder of text, slider, layout and drawing settings with no methods of its own: all fields
 * are public and all but four are mutable, so callers read and write them directly. Most fields
 * start at Java defaults (0, 0.0F, false or null); only a handful get explicit starting values,
 * and the final fields fix their object references for the life of the instance.
 */
package unnamed;

import android.graphics.Typeface;

public final class TextStyleSettings {

    /**
     * Each instance creates its own ChildManager with argument 13; the field is final, so the
     * reference never changes though the object's contents may.
     */
    public final ChildManager styleHolder = new ChildManager((byte) 13);

    public int textColor;

    public int hintColor;

    public int highlightColor;

    public int scaleX;

    public boolean underline;

    public String label;

    public int scaleY;

    public int rotation;

    public int alphaLevel;

    public int glowColor;

    public int shadowColor;

    public int tintColor;

    public int outlineWidth;

    public int outlineColor;

    public int fillColor;

    public int foregroundColor;

    /**
     * Starts at -1 instead of 0, so 0 stays distinguishable from the unset value.
     */
    public int selectedState = -1;

    public int backgroundColor;

    public int strokeColor;

    public int strokeMiter;

    public int dimAmount;

    /**
     * Fixed four-entry array; the reference is final but its elements can be written, and each
     * starts false.
     */
    public final boolean[] stateFlags = new boolean[4];

    /**
     * Four floats, each 0.0F at first; like stateFlags and stateLimits, its length never changes.
     */
    public final float[] stateValues = new float[4];

    public int textScaleX;

    public int maxWidth;

    public int minWidth;

    public final float[] stateLimits = new float[4];

    public int maxHeight;

    public int minHeight;

    public int paddingLeft;

    public int paddingRight;

    public int paddingTop;

    public int paddingBottom;

    public int marginLeft;

    public int marginRight;

    public int marginTop;

    public int marginBottom;

    public int barHeight;

    public int progressHeight;

    public int trackWidth;

    public int trackHeight;

    public int thumbWidth;

    public int thumbHeight;

    public int sliderWidth;

    public int sliderHeight;

    public int ellipsizeMode;

    public int buttonWidth;

    public int buttonHeight;

    public int startAngle;

    public int sweepAngle;

    public int badgeWidth;

    public int badgeHeight;

    public int offsetY;

    public int cornerRadiusPx;

    public int style;

    public int visibleCount;

    public int iconResId;

    public int thumbRadius;

    public int contentWidth;

    public int trackGap;

    public int contentHeight;

    public int layoutHeight;

    public int layoutWidth;

    public int firstIndex;

    public int lastIndex;

    public int cursorPosition;

    public int selectedIndex;

    public int hiddenCount;

    public int cycleCount;

    public int frameRate;

    public float strokeWidth;

    public int labelResId;

    public int offsetX;

    public int iconWidth;

    public int iconHeight;

    /**
     * The six int arrays from here on stay null until some caller assigns them, so readers must
     * allow for a missing array.
     */
    public int[] lineStarts;

    public int[] lineEnds;

    public int[] wordStarts;

    public int[] wordEnds;

    public int[] layoutOffsets;

    public int[] layoutSizes;

    /**
     * Null until set, while fontStyleName below starts as the string "none", so the two fields
     * differ on a fresh instance.
     */
    public String fontFamilyName;

    public String fontStyleName = "none";

    public int scrollOffset;

    public boolean strikethrough;

    public boolean italic;

    public boolean bold;

    public boolean hinting;

    public boolean autoSize;

    public boolean wrapText;

    public boolean progressVisible;

    public boolean trackVisible;

    public boolean thumbVisible;

    public boolean thumbPressed;

    public boolean sliderEnabled;

    public boolean sliderVisible;

    public boolean barVisible;

    public boolean drawableVisible;

    public boolean drawableRtl;

    public boolean clickable;

    public boolean longClickable;

    public boolean iconVisible;

    public boolean buttonEnabled;

    public boolean progressHeightLocked;

    public boolean singleLine;

    public boolean badgeVisible;

    public boolean badgePulse;

    public boolean drawableLocked;

    public boolean progressLocked;

    public boolean sliderLocked;

    public boolean layoutVisible;

    public int spacingX;

    public int spacingY;

    public int innerRadius;

    public int outerRadius;

    public int stepCount;

    public int animationDuration;

    public int disabledColor;

    public int trackColorIndex;

    public int fillColorIndex;

    public int maxProgress;

    public int animationStep;

    public int pressedColor;

    public int cornerRadius;

    public int frameCount;

    public float shadowAlpha;

    public float progressRatio;

    public float layoutWeight;

    public float lineSpacingMult;

    public float dimAlpha;

    public float iconScale;

    public float letterSpacing;

    public float ratio;

    public float iconAlpha;

    public float thickness;

    public float barWidth;

    public float progressWidth;

    public float trackLength;

    public float spring;

    /**
     * The only float field with a non-zero start, 1.0F; every other float field begins at 0.0F.
     */
    public float layoutScale = 1.0F;

    public float lineHeight;

    public float shadowDx;

    public float shadowDy;

    public float shadowRadius;

    public float thumbGap;

    public float extraSegmentHeight;

    public float retractionSpring;

    public float sliderProgressHeight;

    /**
     * Stays null until assigned; nothing here links it to fontFamilyName.
     */
    public Typeface fontFamily;

    /**
     * Null until assigned, like the other object fields without an initializer.
     */
    public StyleSpec styleSpec;
}
