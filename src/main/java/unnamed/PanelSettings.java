package unnamed;

import android.content.SharedPreferences;

/**
 * Panel display settings. The constructor reads only bottomAnchored from preferences; every other
 * field starts at its declared default and is changed elsewhere.
 */
public final class PanelSettings {

    public final boolean bottomAnchored;

    public boolean showBorder = false;
    public boolean showDivider = false;
    public boolean showShadow = false;
    public boolean showLabels = false;
    public boolean showIcons = false;
    public boolean showTitle = false;
    public boolean showHandle = false;
    public byte handleAlpha = 54;

    public int widthPercent = 100;
    public int heightPercent = 100;
    public int sliderPercent = 100;
    public int maxPercent = 90;
    /**
     * The margin, size, padding and inset fields below have no initializer, so they start at 0.
     */
    public int startMargin;
    public int endMargin;
    public int topMargin;
    public int bottomMargin;
    public int sliderWidth;
    public int sliderHeight;
    public int sliderRadius;
    public int leftPadding;
    public int rightPadding;
    public int iconSize;
    public int labelSize;
    public int startInset;
    public int endInset;
    public int topInset;
    public int bottomInset;
    public int strokeWidth;
    public int shadowSize;
    public int cornerRadius;
    public boolean useRoundedCorners = false;

    public boolean animateSlide = false;
    public boolean animateFade = false;
    public byte slideSpeed = 4;
    public byte fadeSpeed = 4;
    public byte openDelay = 30;
    public byte closeDelay = 30;

    public boolean vibrateOnTouch = false;
    public boolean keepOnTop = false;
    public byte gravityMode = 2;
    public byte maxOpacity = 100;
    public boolean hideWhenSilent = false;
    public boolean showVolumeText = false;
    public boolean showProgressBar = false;
    public boolean expandOnTap = false;
    public boolean autoHide = false;
    public boolean enabled = true;
    public byte layoutMode = 0;
    public byte alignMode = 0;
    public int offsetX = 0;
    public int offsetY = -1;
    public boolean showNotifications = true;
    public byte stepCount = 10;
    /**
     * Both string fields start non-null, so readers need no null check before first assignment.
     */
    public String themeName = "classic";
    public String iconPack = "none";
    public byte minVolume = 10;
    public byte volumeStep = 2;
    public byte maxVolume = 100;
    public boolean reverseSlider = false;
    public byte dimAmount = 0;
    public byte barOpacity = 100;
    public byte timeoutSeconds = 40;
    public boolean lockPosition = false;
    public boolean showIndicator = false;
    public boolean showDividers = false;
    public boolean compactMode = false;
    /**
     * The handle and curve style fields start null and nothing here assigns them, so readers must
     * allow for null.
     */
    public HandleStyle startHandle;
    public HandleStyle endHandle;
    public short cornerSize = 84;
    public boolean vertical = false;
    public boolean hapticFeedback = false;
    public boolean dimBackground = false;
    public boolean animateIcons = false;
    public CurveStyle startCurve;
    public CurveStyle endCurve;
    public short shadowOffset = 0;
    public byte touchSlop = 45;
    public byte edgeInset = 0;
    public byte edgeMode = 0;
    public boolean fullscreen = false;
    public boolean pinned = false;

    /**
     * A missing "bottom" key gives false, so the panel is not bottom anchored by default.
     */
    public PanelSettings(SharedPreferences prefs) {
        bottomAnchored = prefs.getBoolean("bottom", false);
    }
}
