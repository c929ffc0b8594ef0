/*
 * Collects panel display options in one mutable object. The constructor fills the final bottom
 * flag and the layout and theme groups from SharedPreferences, each with its own fallback for a
 * missing key. Every other field keeps its declared value until code elsewhere assigns it. The
 * static open method stands apart and starts the main settings screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import galrotix.volumepanel.VolumePanelMain;

/**
 * Panel display settings, as used by the design presets. The constructor reads "bottom" and the
 * preset layout and theme options from preferences (so a preset starts from the stored values);
 * the remaining fields start at their declared defaults and are changed elsewhere.
 */
public final class PanelSettings {

    /**
     * bottom is the only final field, so it is fixed once read; changing it needs a new instance.
     */
    public final boolean bottom;

    /**
     * These flags start false and are not read from preferences, so they stay false until
     * assigned.
     */
    public boolean showBorder = false;
    public boolean showDivider = false;
    public boolean showShadow = false;
    public boolean showLabels = false;
    public boolean showIcons = false;
    public boolean showTitle = false;
    public boolean showHandle = false;
    /**
     * handleAlpha and the other byte fields hold only -128 to 127, so any value assigned to them
     * elsewhere must fit that range.
     */
    public byte handleAlpha = 54;

    /**
     * The percent fields start at 100, except maxPercent at 90, and are not read from preferences.
     */
    public int widthPercent = 100;
    public int heightPercent = 100;
    public int sliderPercent = 100;
    public int maxPercent = 90;
    /**
     * The margin, size, padding and inset fields below have no initializer, so they start at 0;
     * only sliderWidth and sliderHeight are read from preferences by the constructor.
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
    /**
     * Of the fields with declared defaults, only enabled and showNotifications start true.
     */
    public boolean enabled = true;
    public byte layoutMode = 0;
    public byte alignMode = 0;
    public int offsetX = 0;
    public int offsetY = -1;
    public boolean showNotifications = true;
    public byte stepCount = 10;
    /**
     * These string defaults are not read from preferences, unlike panelIconStyle and
     * panelIconFrameStyle below.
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
     * The handle, curve, colour-set and gradient-set references have no initializer and are not
     * set by the constructor, so they are null until assigned; code reading them must allow for
     * that.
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

    // Preset layout options (written by SettingsUtil.writeLayoutSettings).
    public boolean hideSets;
    /**
     * The layout fields here have no declared default; each gets its stored value, or the fallback
     * given in the constructor, when an instance is made.
     */
    public boolean shortcutsBelow;
    public boolean horizontal;
    public boolean showLevel;
    public boolean mergePanel;
    public boolean splitIcons;
    public boolean fillStyle;
    public boolean fillVertically;
    public int fillWidth;
    public boolean addBorder;
    public int borderThickness;
    public int fillBorder;
    public boolean fillBorderEnabled;
    public boolean mergeIcons;
    public boolean mergeShortcuts;
    public boolean sliderCardBackgrounds;
    public int sliderSurfaceMargin;
    public int sliderStreamSpacing;
    public int shortcutIconSpacing;
    public int shortcutIconVerticalSpacing;
    public int cornerScale;
    public boolean flipIcons;
    public int fillRadii;
    public boolean roundTop;
    public boolean waveProgress;
    public boolean segmentedProgress;
    public int trackThickness;
    public int trackRadius;
    public int thumbScale;
    public boolean iconThumb;
    public boolean hideIconWhenThumb;
    public int sliderWidthHorizontal;
    public int sliderHeightHorizontal;
    public String panelIconStyle;
    public String panelIconFrameStyle;
    public int panelIconPadding;
    public int panelTextDensity;
    public int panelTextSize;
    public boolean fluidOpenAnimation;
    public byte animationStyle;
    public byte animationIntensity;
    public byte animDuration;

    // Preset theme options (written by SettingsUtil.writeThemeSettings).
    public boolean hasThemeColours;
    /**
     * hasThemeColours is not read by the constructor, so it is false in every new instance; the
     * theme fields from darkVol to backgroundBlurRadius are read.
     */
    public boolean darkVol;
    public boolean autoDark;
    public boolean dynamicMergedTextFill;
    public boolean gradientProgress;
    public boolean gradientProgressBack;
    public int gradientProgressBackAlpha;
    public boolean animateSeek;
    public boolean gradientBack;
    public boolean animateBorder;
    public boolean gradientPanelSurface;
    public int gradientProgressAngle;
    public int panelSurfaceGradientAngle;
    public int panelSurfaceTransparency;
    public int backgroundBlurRadius;
    /**
     * Per-mode colour and gradient sets. When both colour sets are null the single colour fields
     * below are written to both modes instead.
     */
    public ColourSet lightColours;
    public ColourSet darkColours;
    public GradientSet lightGradients;
    public GradientSet darkGradients;
    /**
     * The single colour and gradient ints are not read by the constructor and start at 0 until
     * assigned.
     */
    public int backgroundColour;
    public int iconTint;
    public int iconTint2;
    public int slideTint;
    public int slideTintOff;
    public int thumbTint;
    public int borderTint;
    public int fillBorderTint;
    public int textColour;
    public int gradStart;
    public int gradMid;
    public int gradEnd;
    public int sliderBackGradStart;
    public int sliderBackGradMid;
    public int sliderBackGradEnd;
    public int backGradStart;
    public int backGradMid;
    public int backGradEnd;

    /**
     * A missing "bottom" key gives false, so the panel is not bottom anchored by default. The
     * preset options start from the stored values, with the same defaults the panels read.
     */
    public PanelSettings(SharedPreferences prefs) {
        // Each get call returns its fallback only when the key is absent; if a key holds a value
        // of another type, such as a string under an int key, SharedPreferences throws
        // ClassCastException and the constructor fails.
        bottom = prefs.getBoolean("bottom", false);
        hideSets = prefs.getBoolean("hideSets", false);
        shortcutsBelow = prefs.getBoolean("shortcutsBelow", false);
        horizontal = prefs.getBoolean("horizontal", false);
        showLevel = prefs.getBoolean("showLevel", false);
        mergePanel = prefs.getBoolean("mergePanel", false);
        splitIcons = prefs.getBoolean("splitIcons", false);
        fillStyle = prefs.getBoolean("fillStyle", false);
        fillVertically = prefs.getBoolean("fillVertically", false);
        fillWidth = prefs.getInt("fillWidth", 90);
        // Several keys differ from their field names, as here and in the two lines below, and also
        // sliderWidthH, standardTrackThickness and fluidPanelOpenAnimation; the stored key
        // spelling must be kept as it stands, or settings already saved are not found and the
        // fallback is used.
        addBorder = prefs.getBoolean("addBoarder", false);
        borderThickness = prefs.getInt("vol_boarder_thickness", 1);
        fillBorder = prefs.getInt("fillboarder", 2);
        fillBorderEnabled = prefs.getBoolean("fillBorderEnabled", false);
        mergeIcons = prefs.getBoolean("mergeIcons", true);
        mergeShortcuts = prefs.getBoolean("mergeShortcuts", false);
        sliderCardBackgrounds = prefs.getBoolean("sliderCardBackgrounds", true);
        sliderSurfaceMargin = prefs.getInt("sliderSurfaceMargin", 0);
        sliderStreamSpacing = prefs.getInt("sliderStreamSpacing", 0);
        shortcutIconSpacing = prefs.getInt("shortcutIconSpacing", 0);
        shortcutIconVerticalSpacing = prefs.getInt("shortcutIconVerticalSpacing", 0);
        cornerScale = prefs.getInt("cornerScale", 30);
        flipIcons = prefs.getBoolean("flipIcons", false);
        fillRadii = prefs.getInt("fillRadii", 20);
        roundTop = prefs.getBoolean("roundTop", true);
        waveProgress = prefs.getBoolean("waveProgress", false);
        segmentedProgress = prefs.getBoolean("segmentedProgress", false);
        trackThickness = prefs.getInt("standardTrackThickness", 2);
        trackRadius = prefs.getInt("standardTrackRadius", 10);
        thumbScale = prefs.getInt("standardThumbScale", 100);
        iconThumb = prefs.getBoolean("standardIconThumb", false);
        hideIconWhenThumb = prefs.getBoolean("standardHideIconWhenThumb", false);
        // Both vertical slider sizes fall back to 100, while the horizontal height below falls
        // back to 90.
        sliderHeight = prefs.getInt("sliderHeight", 100);
        sliderWidth = prefs.getInt("sliderWidth", 100);
        sliderWidthHorizontal = prefs.getInt("sliderWidthH", 100);
        sliderHeightHorizontal = prefs.getInt("sliderHeightH", 90);
        panelIconStyle = prefs.getString("panelIconStyle", "pixel");
        panelIconFrameStyle = prefs.getString("panelIconFrameStyle", "none");
        panelIconPadding = prefs.getInt("panelIconPadding", 10);
        panelTextDensity = prefs.getInt("panelTextDensity", 2);
        panelTextSize = prefs.getInt("panelTextSize", 100);
        fluidOpenAnimation = prefs.getBoolean("fluidPanelOpenAnimation", false);
        // These three ints are narrowed to byte, so a stored value above 127 wraps; for example
        // 200 becomes -56.
        animationStyle = (byte) prefs.getInt("fluidPanelAnimationStyle", 0);
        animationIntensity = (byte) prefs.getInt("panelAnimationIntensity", 40);
        animDuration = (byte) prefs.getInt("animDuration", 50);
        darkVol = prefs.getBoolean("darkVol", false);
        // autoDark is the only theme flag whose fallback is true.
        autoDark = prefs.getBoolean("autoDark", true);
        dynamicMergedTextFill = prefs.getBoolean("dynamicMergedTextFill", false);
        gradientProgress = prefs.getBoolean("gradientProgress", false);
        gradientProgressBack = prefs.getBoolean("gradientProgressBack", false);
        gradientProgressBackAlpha = prefs.getInt("gradientProgressBackAlpha", 80);
        animateSeek = prefs.getBoolean("animateSeek", false);
        gradientBack = prefs.getBoolean("gradientBack", false);
        animateBorder = prefs.getBoolean("animateBorder", false);
        gradientPanelSurface = prefs.getBoolean("gradientPanelSurface", false);
        gradientProgressAngle = prefs.getInt("gradientProgressAngle", 0);
        panelSurfaceGradientAngle = prefs.getInt("gradientPanelSurfaceAngle", 45);
        panelSurfaceTransparency = prefs.getInt("panelSurfaceTransparency", 0);
        backgroundBlurRadius = prefs.getInt("panelBackgroundBlurRadius", 0);
    }

    /**
     * Opens the app's panel settings (the main settings screen) from a panel; the panel is not an
     * activity, so the screen starts in a new task.
     */
    public static void open(Context context) {
        // The new-task flag is needed because the context here need not be an activity, such as a
        // service or application context.
        context.startActivity(new Intent(context, VolumePanelMain.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
