package galrotix.volumepanel.activities;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.HashSet;

import galrotix.volumepanel.R;
import galrotix.volumepanel.utilities.PanelBlurHelper;
import unnamed.ArraySelectionListener;
import unnamed.BackgroundEffectListener;
import unnamed.BaseActivity;
import unnamed.EqualizerController;
import unnamed.LocalBroadcastHelper;
import unnamed.MediaBoostHelper;
import unnamed.PanelUtils;
import unnamed.ProfileUtils;
import unnamed.SettingItem;
import unnamed.SettingsUtil;
import unnamed.StyleFormatter;
import unnamed.ThemeActionRunnable;
import unnamed.ThemeWizardCallback;
import unnamed.ThemeWizardClickListener;
import unnamed.ThemeWizardListener;
import unnamed.ThemeWizardMotionCallback;
import unnamed.ThemeWizardOrientationListener;
import unnamed.ThemeWizardSurfaceCallback;
import unnamed.ThemeWizardTask;
import unnamed.ThemeWizardToggleListener;
import unnamed.VolumePanelUtils;

/**
 * Multi-step theme wizard. rebuildCurrentStep redraws the content for wizardStep from the stored
 * theme preferences.
 */
public class ThemeWizardActivity extends BaseActivity {

    /**
     * Wizard steps in display order. wizardStep values outside 0 to 8 fall to the default branch
     * and leave the content empty.
     */
    private static final int STEP_SETUP = 0;
    private static final int STEP_PRESET = 1;
    private static final int STEP_STUDIO = 2;
    private static final int STEP_ORIENTATION = 3;
    private static final int STEP_PANELS = 4;
    private static final int STEP_STYLE = 5;
    private static final int STEP_ICONS = 6;
    private static final int STEP_MOTION = 7;
    private static final int STEP_REVIEW = 8;

    public boolean editingDark;
    public Dialog dialog;

    public SharedPreferences themePrefs;
    public SharedPreferences themePrefs2;
    public SharedPreferences wizardPrefs;
    public LocalBroadcastHelper themeHelper;
    public LinearLayout contentLayout;
    public WindowManager windowManager;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final HashSet<String> changedDraftKeys = new HashSet<>();
    public final HashSet<String> pendingKeys = new HashSet<>();
    public final ThemeWizardTask queuedTask = new ThemeWizardTask(this, (byte) 3);
    public final ThemeWizardTask delayedTask = new ThemeWizardTask(this, (byte) 5);
    public int wizardStep = STEP_SETUP;
    public int pageIndex = 0;
    public int lastStep = wizardStep;
    public boolean dirty = false;
    public boolean pendingChanges = false;

    // -----------------------------------------------------------------------
    // Step content builders
    // -----------------------------------------------------------------------

    public final void rebuildCurrentStep() {
        // The content container can be absent, and then nothing is drawn and nothing is saved.
        if (contentLayout == null) {
            return;
        }

        // Every rebuild starts from an empty container. Without this, switching steps or redrawing
        // the same step would stack duplicate rows.
        contentLayout.removeAllViews();
        // The light or dark choice is saved only while the wizard is in progress, so a resumed run
        // reopens the same variant.
        if (isWizardInProgress()) {
            wizardPrefs.edit().putBoolean("editingDark", editingDark).apply();
        }

        TextView previewTitle = (TextView) findViewById(R.id.themeWizardPreviewTitle);
        // The preview title may not exist in the current layout, and then it is skipped.
        if (previewTitle != null) {
            previewTitle.setText(getString(editingDark ? R.string.theme_editing_dark : R.string.theme_editing_light));
        }

        switch (wizardStep) {
            case STEP_SETUP:
                // Rows for permissions already granted get no action, so only missing permissions
                // are tappable.
                boolean accessibilityReady = ProfileUtils.isAccessibilityServiceRunning(getApplicationContext());
                boolean overlayReady = ProfileUtils.canDrawOverDialogs(getApplicationContext());
                addSection(contentLayout,
                        getString(R.string.permission_accessibility),
                        getString(R.string.permission_accessibility_summary),
                        accessibilityReady,
                        accessibilityReady ? null : new ThemeActionRunnable(this, (byte) 13),
                        0);
                addSection(contentLayout,
                        getString(R.string.permission_overlay),
                        getString(R.string.permission_overlay_summary),
                        overlayReady,
                        overlayReady ? null : new ThemeActionRunnable(this, (byte) 16),
                        0);
                break;
            case STEP_PRESET:
                buildPresetGrid();
                break;
            case STEP_STUDIO:
                buildSettingsSections();
                break;
            case STEP_ORIENTATION:
                buildOrientationSection();
                break;
            case STEP_PANELS:
                buildWizardItems();
                break;
            case STEP_STYLE:
                String mode = getThemeModeName();
                boolean horizontal = themePrefs2.getBoolean("horizontal", false);
                // Start of the slider background rows.
                int rowsStart = contentLayout.getChildCount();
                // Horizontal and vertical layouts keep separate merge preferences.
                String mergeKey = horizontal ? "horizontalMergePanel" : "mergePanel";
                boolean useTransparentBackProvider = themePrefs2.getBoolean("sliderCardBackgrounds", true);
                addHeading(contentLayout, getString(R.string.theme_section_slider_background));
                addToggleRow(contentLayout,
                        getString(R.string.slider_card_backgrounds),
                        getString(R.string.theme_wizard_slider_backgrounds_summary),
                        useTransparentBackProvider, true,
                        new ThemeWizardCallback(this, (byte) 29));
                // Merging panels only applies to card backgrounds, so the row is hidden when they
                // are off.
                if (useTransparentBackProvider) {
                    addPreferenceRow(contentLayout, new SettingItem(
                            getString(R.string.merge_panels),
                            mergeKey, horizontal, true, null,
                            new ThemeWizardToggleListener(this, mergeKey, (byte) 2), null));
                }
                addSimpleSlider(contentLayout, getString(R.string.slider_surface_margin),
                        new ThemeWizardListener(this, (byte) 0), 16, VolumePanelUtils.getSliderSurfaceMargin(themePrefs2), 0,
                        new ThemeWizardListener(this, (byte) 1));
                addSimpleSlider(contentLayout, getString(R.string.slider_surface_radius),
                        new ThemeWizardListener(this, (byte) 2), 100, themePrefs2.getInt("cornerScale", 30), 0,
                        new ThemeWizardOrientationListener(this, horizontal, (byte) 0));
                addSimpleSlider(contentLayout, getString(R.string.accessory_corner_radius),
                        new ThemeWizardListener(this, (byte) 3), 100,
                        themePrefs2.getInt("accessoryCornerScale", themePrefs2.getInt("cornerScale", 30)), 0,
                        new ThemeWizardListener(this, (byte) 4));
                // Informational only: no toggle state and no action.
                if (isFillStyleActive(horizontal)) {
                    addSection(contentLayout,
                            getString(R.string.theme_linked_corners),
                            getString(R.string.theme_linked_corners_summary),
                            false,
                            null,
                            0);
                }
                addPreferenceRow(contentLayout, new SettingItem(
                        getString(R.string.merge_shortcuts),
                        horizontal ? "horizontalMergeShortcuts" : "mergeShortcuts",
                        horizontal, true, null,
                        new ThemeWizardOrientationListener(this, horizontal, (byte) 1), null));
                // Closes the slider background group. It must run before the next group's start
                // index is taken.
                rebuildRowsFrom(rowsStart, null, 0, null);
                addHeading(contentLayout, getString(R.string.theme_section_surface_colours));
                boolean proUnlockedForUI = ProfileUtils.isProUnlocked(this);
                boolean surfaceGradientEnabled = themePrefs2.getBoolean("gradientPanelSurface", false);
                // The stored flag alone is not enough, because gradients need Pro. A locked user
                // with "gradientPanelSurface" saved as true gets the single colour row. The switch
                // still shows the saved state but is disabled, with the lock action attached.
                boolean panelSurfaceGradient = proUnlockedForUI && surfaceGradientEnabled;
                // Exactly one of the single colour row and the gradient swatches is built, so the
                // surface always has a colour control.
                if (!panelSurfaceGradient) {
                    addSliderRow(contentLayout, getString(R.string.theme_panel_colour), getBackgroundColour(mode), "vol_background" + mode, true);
                }
                int surfaceGradientStart = contentLayout.getChildCount();
                buildSwitchRow(contentLayout, getString(R.string.gradient_panel_surface),
                        proUnlockedForUI ? getString(R.string.theme_wizard_panel_surface_gradient_summary) : getString(R.string.theme_wizard_pro_feature),
                        surfaceGradientEnabled,
                        proUnlockedForUI,
                        new ThemeWizardSurfaceCallback(this, (byte) 10), "theme_gradients",
                        proUnlockedForUI ? null : new ThemeWizardTask(this, (byte) 0));
                if (panelSurfaceGradient) {
                    // Indexes 0, 1 and 2 of the same gradient array feed start, centre and end.
                    // They must stay in the same order as the labels and the keys passed
                    // alongside.
                    addColourSwatches(contentLayout,
                            new String[]{getString(R.string.start), getString(R.string.center), getString(R.string.end)},
                            new int[]{VolumePanelUtils.getPanelSurfaceGradient(themePrefs2, mode, getBackgroundColour(mode))[0],
                                    VolumePanelUtils.getPanelSurfaceGradient(themePrefs2, mode, getBackgroundColour(mode))[1],
                                    VolumePanelUtils.getPanelSurfaceGradient(themePrefs2, mode, getBackgroundColour(mode))[2]},
                            new String[]{"panelSurfaceGradStart" + mode, "panelSurfaceGradMid" + mode, "panelSurfaceGradEnd" + mode}, true);
                    addSimpleSlider(contentLayout, getString(R.string.gradient_angle),
                            new StyleFormatter((byte) 18), 180, VolumePanelUtils.getPanelSurfaceAngle(themePrefs2), 0,
                            new ThemeWizardCallback(this, (byte) 10));
                }
                // Closes the surface gradient group, with a summary built from the saved flag and
                // the Pro state.
                rebuildRowsFrom(surfaceGradientStart, "surfaceGradient", R.string.gradient_panel_surface,
                        getReviewText(surfaceGradientEnabled, proUnlockedForUI));
                addSimpleSlider(contentLayout, getString(R.string.panel_surface_transparency),
                        new ThemeWizardCallback(this, (byte) 11), 100, themePrefs2.getInt("panelSurfaceTransparency", 0), 0,
                        new ThemeWizardCallback(this, (byte) 12));
                addSliderControl("softGlowSurfaces", R.string.soft_glow_surfaces);
                int surfaceImageStart = contentLayout.getChildCount();
                boolean surfaceHasImage = hasPanelSurfaceImage();
                boolean surfacePlayStore = ProfileUtils.isInstalledFromPlayStore(this);
                // The image counts as on only if the app came from the Play Store, an image
                // exists, and the preference is set. A saved "true" with no image therefore shows
                // as off, and the adjustment sliders stay hidden.
                boolean surfaceImageEnabled = surfacePlayStore && surfaceHasImage
                        && themePrefs2.getBoolean("panelSurfaceImageEnabled", false);
                buildSwitchRow(contentLayout, getString(R.string.panel_surface_image_toggle),
                        getString(R.string.panel_surface_image_summary), surfaceImageEnabled,
                        surfacePlayStore,
                        new ThemeWizardCallback(this, (byte) 13), "panel_surface_images",
                        surfacePlayStore ? null : new ThemeWizardTask(this, (byte) 2));
                // Card with the image label and its Select / Clear buttons.
                LinearLayout imageRowParent = contentLayout;
                String imageLabel = getPanelSurfaceLabel(surfaceImageEnabled, surfaceHasImage);
                LinearLayout imageCard = createCardLayout();
                imageCard.setOrientation(LinearLayout.VERTICAL);
                imageCard.addView(createSummaryText(imageLabel));
                LinearLayout buttonRow = new LinearLayout(this);
                buttonRow.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                buttonRowParams.topMargin = dpToPx(10);
                View selectButton = createButton(getString(R.string.select));
                selectButton.setOnClickListener(new ThemeWizardClickListener(this, (byte) 3));
                LinearLayout.LayoutParams selectParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                selectParams.rightMargin = dpToPx(4);
                buttonRow.addView(selectButton, selectParams);
                TextView clearButton = createButton(getString(R.string.clear));
                // Without an image, Clear is disabled, dimmed to 45% alpha, and given no click
                // listener at all.
                clearButton.setEnabled(surfaceHasImage);
                clearButton.setAlpha(surfaceHasImage ? 1.0f : 0.45f);
                if (surfaceHasImage) {
                    clearButton.setOnClickListener(new ThemeWizardClickListener(this, (byte) 4));
                }
                LinearLayout.LayoutParams clearParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                clearParams.leftMargin = dpToPx(4);
                buttonRow.addView(clearButton, clearParams);
                imageCard.addView(buttonRow, buttonRowParams);
                addSectionView(imageRowParent, imageCard);
                // Inside this block surfaceImageEnabled is always true, so the last argument never
                // disables these sliders. The image offsets use a signed range of -100 to 100, and
                // the scale runs from 25 to 200.
                if (surfaceImageEnabled) {
                    addHeading(contentLayout, getString(R.string.theme_section_image_adjustments));
                    addSlider(contentLayout, getString(R.string.panel_surface_image_scale),
                            new ThemeWizardCallback(this, (byte) 14),
                            200, VolumePanelUtils.getPanelSurfaceImageScale(themePrefs2), 25,
                            new ThemeWizardCallback(this, (byte) 15), false, surfaceImageEnabled);
                    addSlider(contentLayout, getString(R.string.panel_surface_image_horizontal_position),
                            new ThemeWizardSurfaceCallback(this, (byte) 11),
                            100, VolumePanelUtils.getSignedIntPref(themePrefs2, "panelSurfaceImageOffsetX"), -100,
                            new ThemeWizardSurfaceCallback(this, (byte) 12), false, surfaceImageEnabled);
                    addSlider(contentLayout, getString(R.string.panel_surface_image_vertical_position),
                            new ThemeWizardSurfaceCallback(this, (byte) 13),
                            100, VolumePanelUtils.getSignedIntPref(themePrefs2, "panelSurfaceImageOffsetY"), -100,
                            new ThemeWizardSurfaceCallback(this, (byte) 14), false, surfaceImageEnabled);
                    addSlider(contentLayout, getString(R.string.panel_surface_image_tint),
                            new ThemeWizardSurfaceCallback(this, (byte) 15),
                            100, VolumePanelUtils.getPanelSurfaceImageTintStrength(themePrefs2), 0,
                            new ThemeWizardSurfaceCallback(this, (byte) 16), false, surfaceImageEnabled);
                }
                rebuildRowsFrom(surfaceImageStart, "panelImage", R.string.theme_section_panel_image,
                        getPanelSurfaceLabel(surfaceImageEnabled, surfaceHasImage));
                int backgroundStart = contentLayout.getChildCount();
                boolean blurSdkSupported = PanelBlurHelper.isSdkAtLeast31();
                boolean blurAllowed = ProfileUtils.isPanelBlurAvailable(this);
                int backgroundBlur = VolumePanelUtils.getPanelBackgroundBlurRadius(themePrefs2);
                int backgroundEffect = PanelBlurHelper.getBlurMode(themePrefs2);
                addRadioGroupFull(contentLayout, getString(R.string.panel_background_effect),
                        new String[]{getString(R.string.panel_background_effect_off),
                                getString(R.string.panel_background_blur),
                                getString(R.string.panel_background_dim)},
                        backgroundEffect,
                        new BackgroundEffectListener(backgroundBlur, this),
                        blurSdkSupported && blurAllowed ? -1 : 1, R.drawable.ic_blur_on_black_24dp,
                        // The blur option carries the Pro lock key only where it is otherwise supported.
                        (blurSdkSupported && !blurAllowed) ? "panel_background_blur" : null, null);
                // The strength slider (1 to 64) appears only when blur is selected and can run. A
                // saved blur mode on an unsupported device shows no slider.
                if (backgroundEffect == 1 && blurSdkSupported && blurAllowed) {
                    addSimpleSlider(contentLayout, getString(R.string.panel_background_blur_strength),
                            new ThemeWizardCallback(this, (byte) 0), 64, backgroundBlur, 1,
                            new ThemeWizardCallback(this, (byte) 1));
                }
                if (backgroundEffect == 2) {
                    addSimpleSlider(contentLayout, getString(R.string.dim_behind),
                            new ThemeWizardCallback(this, (byte) 2), 100,
                            Math.round(themePrefs2.getFloat("dimLevel", 0.4f) * 100f), 0,
                            new ThemeWizardCallback(this, (byte) 3));
                }
                // Closes the background effect group. This group has no key or summary.
                rebuildRowsFrom(backgroundStart, null, 0, null);
                int borderStart = contentLayout.getChildCount();
                addSliderControl("softGlowBorders", R.string.soft_glow_borders);
                addToggleRow(contentLayout, getString(R.string.show_panel_border), null,
                        themePrefs2.getBoolean("addBoarder", false), true,
                        new ThemeWizardCallback(this, (byte) 4));
                // All border controls are built only while the border is switched on.
                if (themePrefs2.getBoolean("addBoarder", false)) {
                    addSimpleSlider(contentLayout, getString(R.string.panel_border_thickness),
                            new ThemeWizardCallback(this, (byte) 5), 20,
                            themePrefs2.getInt("vol_boarder_thickness", 1), 0,
                            new ThemeWizardCallback(this, (byte) 6));
                    boolean panelBorderGradient = proUnlockedForUI && themePrefs2.getBoolean("gradientBack", false);
                    if (!panelBorderGradient) {
                        addSliderRow(contentLayout, getString(R.string.panel_border_colour), getBorderTint(mode), "vol_boarder_tint" + mode, true);
                    }
                    buildSwitchRow(contentLayout, getString(R.string.use_gradient_border),
                            proUnlockedForUI ? null : getString(R.string.theme_wizard_pro_feature),
                            panelBorderGradient,
                            proUnlockedForUI,
                            new ThemeWizardCallback(this, (byte) 7), "theme_gradients",
                            proUnlockedForUI ? null : new ThemeWizardTask(this, (byte) 1));
                    if (panelBorderGradient) {
                        addToggleRow(contentLayout, getString(R.string.randomise_gradient_palette),
                                getString(R.string.randomise_gradient_palette_summary),
                                themePrefs2.getBoolean("randomisePanelBorder", false), true,
                                new ThemeWizardToggleListener(this, mode, (byte) 0));
                    }
                    // The swatches are always built under an enabled border but are only editable
                    // with a gradient. An unset end colour falls back to the middle colour.
                    addColourSwatches(contentLayout,
                            new String[]{getString(R.string.start), getString(R.string.center), getString(R.string.end)},
                            new int[]{getBackGradStart(mode), getBackGradMid(mode),
                                    themePrefs2.getInt("backGradEnd" + mode, getBackGradMid(mode))},
                            new String[]{"backGradStart" + mode, "backGradMid" + mode, "backGradEnd" + mode}, panelBorderGradient);
                    // The angle slider is shown but disabled unless the gradient border is active.
                    addSlider(contentLayout, getString(R.string.gradient_angle),
                            new StyleFormatter((byte) 17), 180, VolumePanelUtils.getGradientAngle(themePrefs2, "gradientBackAngle"), 0,
                            new ThemeWizardCallback(this, (byte) 9), false, panelBorderGradient);
                }
                // Closes the border group, summarised by the "addBoarder" flag.
                rebuildRowsFrom(borderStart, "panelBorder", R.string.show_panel_border,
                        getReviewText(themePrefs2.getBoolean("addBoarder", false), true));
                break;
            case STEP_ICONS:
                buildIconSection();
                break;
            case STEP_MOTION:
                addSection(contentLayout, getString(R.string.theme_try_animation),
                        null,
                        false,
                        new ThemeActionRunnable(this, (byte) 3),
                        R.drawable.ic_remove_red_eye_black_24dp);
                addHeading(contentLayout, getString(R.string.theme_wizard_panel_motion_title));
                // Stored style ids, kept parallel to panelAnimationLabels. The order differs from
                // the ids on purpose, so the position is not the id. For example, label position 1
                // (bounce) stores id 6, and position 2 (wobble) stores id 1.
                final int[] panelAnimationValues =
                        new int[]{0, 6, 1, 2, 3, 4, 5};
                final String[] panelAnimationLabels =
                        new String[]{getString(R.string.fancy_animation_fluid),
                                getString(R.string.panel_bounce_animation),
                                getString(R.string.fancy_animation_wobble),
                                getString(R.string.fancy_animation_drop_in),
                                getString(R.string.fancy_animation_swirl),
                                getString(R.string.fancy_animation_grow_shrink),
                                getString(R.string.fancy_animation_tetris)};
                boolean panelAnimationEnabled = themePrefs2.getBoolean("fluidPanelOpenAnimation", false);
                addToggleRow(contentLayout, getString(R.string.animate_panel_opening),
                        getString(R.string.theme_wizard_panel_animation_summary),
                        panelAnimationEnabled,
                        true,
                        new ThemeWizardMotionCallback(this, (byte) 2));
                int savedAnimation = themePrefs2.getInt("fluidPanelAnimationStyle", 0);
                if (panelAnimationEnabled) {
                    // A saved id that matches no entry leaves the selection at position 0, which
                    // is fluid with id 0.
                    int selectedAnimation = 0;
                    final boolean[] allowed = new boolean[panelAnimationValues.length];
                    for (int i = 0; i < allowed.length; i++) {
                        allowed[i] = ProfileUtils.isAnimationStyleAvailable(panelAnimationValues[i]);
                        if (panelAnimationValues[i] == savedAnimation) {
                            selectedAnimation = i;
                        }
                    }
                    addRadioGroupFull(contentLayout, getString(R.string.panel_animation_style),
                            panelAnimationLabels, selectedAnimation,
                            new ArraySelectionListener(this, panelAnimationValues, (byte) 5),
                            -1, R.drawable.ic_av_timer_black_24dp, "panel_animations", allowed);
                }
                addSimpleSlider(contentLayout, getString(R.string.anim_durations),
                        new ThemeWizardMotionCallback(this, (byte) 3), 500,
                        themePrefs2.getInt("animDuration", 40), 0,
                        new ThemeWizardMotionCallback(this, (byte) 4));
                // Intensity uses the saved style id, not the radio position. It is offered only
                // when opening animation is on and that style is animated.
                if (panelAnimationEnabled && ProfileUtils.isAnimatedMode(savedAnimation)) {
                    addSimpleSlider(contentLayout, getString(R.string.panel_animation_intensity),
                            new ThemeWizardMotionCallback(this, (byte) 5), 200, ProfileUtils.getAnimationIntensity(themePrefs2), 0,
                            new ThemeWizardMotionCallback(this, (byte) 6));
                }
                addToggleRow(contentLayout,
                        getString(R.string.panel_launch_ripple),
                        getString(R.string.theme_wizard_launch_ripple_summary),
                        themePrefs2.getBoolean("panelLaunchRipple", false),
                        true,
                        new ThemeWizardMotionCallback(this, (byte) 7));
                boolean proUnlockedForMotion = ProfileUtils.isProUnlocked(this);
                boolean motionFillStyle = themePrefs2.getBoolean("fillStyle", false);
                boolean motionProgressGradient = proUnlockedForMotion && themePrefs2.getBoolean("gradientProgress", false);
                // When the newer boolean has never been written, this falls back to the legacy int
                // "fillboarder", where any value above 0 means on. The default of 2 therefore
                // reads as enabled.
                boolean motionFillBorderEnabled = themePrefs2.contains("fillBorderEnabled")
                        ? themePrefs2.getBoolean("fillBorderEnabled", false)
                        : themePrefs2.getInt("fillboarder", 2) > 0;
                boolean motionSliderBorderGradient = motionFillStyle && motionFillBorderEnabled && proUnlockedForMotion
                        && themePrefs2.getBoolean("gradientSliderBorder", false);
                boolean motionPanelBorderGradient = themePrefs2.getBoolean("addBoarder", false)
                        && proUnlockedForMotion && themePrefs2.getBoolean("gradientBack", false);
                // The heading is added only when at least one colour animation toggle follows it.
                if (motionProgressGradient || motionSliderBorderGradient || motionPanelBorderGradient) {
                    addHeading(contentLayout, getString(R.string.theme_wizard_colour_motion_title));
                }
                if (motionProgressGradient) {
                    addToggleRow(contentLayout,
                            getString(R.string.animate_slider_gradient),
                            null,
                            themePrefs2.getBoolean("animateSeek", false),
                            true,
                            new ThemeWizardMotionCallback(this, (byte) 8));
                }
                if (motionSliderBorderGradient) {
                    addToggleRow(contentLayout,
                            getString(R.string.animate_slider_border),
                            null,
                            themePrefs2.getBoolean("animateSliderBorder", false),
                            true,
                            new ThemeWizardMotionCallback(this, (byte) 9));
                }
                if (motionPanelBorderGradient) {
                    addToggleRow(contentLayout,
                            getString(R.string.animate_panel_border_gradient),
                            null,
                            themePrefs2.getBoolean("animateBorder", false),
                            true,
                            new ThemeWizardListener(this, (byte) 27));
                }
                // One speed slider serves both the slider gradient and the slider border
                // animation. It appears if either of them is animating. The panel border has its
                // own "gradientDurationB" below.
                if ((motionProgressGradient && themePrefs2.getBoolean("animateSeek", false))
                        || (motionSliderBorderGradient && themePrefs2.getBoolean("animateSliderBorder", false))) {
                    addSlider(contentLayout,
                            getString(R.string.colour_animation_speed),
                            new ThemeWizardListener(this, (byte) 28),
                            10000,
                            Math.max(500, themePrefs2.getInt("gradientDuration", 1500)),
                            500,
                            new ThemeWizardListener(this, (byte) 29),
                            false,
                            true);
                }
                if (motionPanelBorderGradient && themePrefs2.getBoolean("animateBorder", false)) {
                    addSlider(contentLayout,
                            getString(R.string.panel_border_animation_speed),
                            new ThemeWizardMotionCallback(this, (byte) 0),
                            10000,
                            Math.max(500, themePrefs2.getInt("gradientDurationB", 1500)),
                            500,
                            new ThemeWizardMotionCallback(this, (byte) 1),
                            false,
                            true);
                }
                break;
            case STEP_REVIEW:
                addHeading(contentLayout, getString(R.string.theme_wizard_review_summary_title));
                // A preset of 0 or less means no preset was chosen and keeps the current design.
                int selectedPreset = themePrefs2.getInt("themeWizardPreset", 0);
                String selectedPresetLabel = selectedPreset > 0
                        ? getPresetName(selectedPreset)
                        : getString(R.string.theme_wizard_base_keep_current);
                addSection(contentLayout,
                        getString(R.string.theme_wizard_design_base_title),
                        selectedPresetLabel,
                        false,
                        new ThemeActionRunnable(this, (byte) 6),
                        R.drawable.ic_color_lens_black_24dp);
                String panelSummary = getString(R.string.theme_review_selected, countEnabledPanels(),
                        countEnabledShortcuts());
                boolean accessibilityEnabled = VolumePanelUtils.isAccessibilityEnabled(getApplicationContext());
                // shortcutKeys and the shortcutAvailable array below are parallel: entry i of one
                // belongs to entry i of the other, and both hold 16 entries. The loop runs over
                // shortcutKeys.length, so adding a key without an availability entry at the same
                // index throws ArrayIndexOutOfBoundsException. Adding an entry elsewhere pairs
                // each later key with the wrong check.
                String[] shortcutKeys = {"showNotif", "showbrightPanel", "showMediaController", "showShot", "showLockA",
                        "showPower", "showSplit", "showLiveCap", "showOrient", "showFlashlight",
                        "showBluetooth", "showProfileShortcut", "showEqualizerShortcut",
                        "showMediaBoostShortcut", "showMediaRewindShortcut", "showMediaForwardShortcut"};
                boolean notificationsAvailable = VolumePanelUtils.canExpandNotifications(this);
                boolean brightnessAvailable = ProfileUtils.isBrightnessPanelAvailable(this) && Settings.System.canWrite(this);
                boolean mediaAvailable = ProfileUtils.hasMediaControlAccess(this)
                        && VolumePanelUtils.hasMediaSessionAccess(getApplicationContext());
                // Screenshot and lock need the accessibility service plus API 28, and split screen
                // needs API 24.
                boolean screenshotAvailable = accessibilityEnabled && Build.VERSION.SDK_INT >= 28;
                boolean lockAvailable = accessibilityEnabled && Build.VERSION.SDK_INT >= 28;
                boolean splitAvailable = accessibilityEnabled && Build.VERSION.SDK_INT >= 24;
                // Availability of each shortcut in shortcutKeys, in the same order.
                boolean[] shortcutAvailable = {notificationsAvailable, brightnessAvailable, mediaAvailable,
                        screenshotAvailable, lockAvailable, accessibilityEnabled, splitAvailable,
                        Build.VERSION.SDK_INT >= 29 && VolumePanelUtils.isLiveCaptionAvailable(this),
                        Settings.System.canWrite(this),
                        getPackageManager().hasSystemFeature("android.hardware.camera.flash")
                                && checkSelfPermission("android.permission.CAMERA") == 0,
                        BluetoothAdapter.getDefaultAdapter() != null && SettingsUtil.hasBluetoothPermission(this),
                        ProfileUtils.canUseProfileShortcut(this),
                        ProfileUtils.canUseEqualizer(this) && EqualizerController.isSupported(),
                        MediaBoostHelper.isMediaBoostAvailable(this, themePrefs2),
                        ProfileUtils.hasMediaControlAccess(this) && VolumePanelUtils.hasMediaSessionAccess(getApplicationContext()),
                        ProfileUtils.hasMediaControlAccess(this) && VolumePanelUtils.hasMediaSessionAccess(getApplicationContext())};
                // Mark the review pending when an enabled shortcut cannot work yet.
                boolean pendingShortcut = false;
                for (int index = 0; index < shortcutKeys.length; index++) {
                    if (themePrefs2.getBoolean(shortcutKeys[index], false) && !shortcutAvailable[index]) {
                        pendingShortcut = true;
                        break;
                    }
                }
                // The pending note goes on its own line. It appears when an enabled shortcut is
                // not yet usable, or when panels are pending and panel access has not been
                // granted.
                String pendingText = pendingShortcut
                        || (SettingsUtil.countPendingPanels(themePrefs2) > 0 && !ProfileUtils.isPanelAccessGranted(this))
                        ? "\n" + getString(R.string.theme_review_pending) : "";
                addSection(contentLayout,
                        getString(R.string.select_panels),
                        panelSummary + pendingText,
                        false,
                        new ThemeActionRunnable(this, (byte) 7),
                        R.drawable.ic_apps_black_24dp);
                // Dimension keys and defaults follow orientation. Vertical reads
                // "sliderHeight"/"sliderWidth" (100/100), and horizontal reads
                // "sliderWidthH"/"sliderHeightH" (100/90).
                addSection(contentLayout,
                        getString(R.string.theme_studio_layout),
                        getString(R.string.theme_wizard_review_style_summary,
                                getString(themePrefs2.getBoolean("horizontal", false)
                                        ? R.string.horizontal
                                        : R.string.widget_add_vertical),
                                getString(R.string.theme_wizard_review_dimensions_summary,
                                        themePrefs2.getInt(themePrefs2.getBoolean("horizontal", false) ? "sliderWidthH" : "sliderHeight", 100),
                                        themePrefs2.getInt(themePrefs2.getBoolean("horizontal", false) ? "sliderHeightH" : "sliderWidth",
                                                themePrefs2.getBoolean("horizontal", false) ? 90 : 100))),
                        false,
                        new ThemeActionRunnable(this, (byte) 8),
                        R.drawable.ic_photo_size_select_small_black_24dp);
                // Without fill style the slider is standard. With fill style it is blocks when
                // segmented and solid otherwise.
                int sliderStyle = !themePrefs2.getBoolean("fillStyle", false)
                        ? R.string.theme_slider_standard
                        : (themePrefs2.getBoolean("segmentedProgress", false)
                        ? R.string.theme_slider_blocks_short
                        : R.string.theme_slider_solid_short);
                int themeMode = getThemeMode();
                // Mode 0 reads as auto switch and 2 as dark. Any other value is labelled light.
                addSection(contentLayout,
                        getString(R.string.theme_wizard_slider_style_title),
                        getString(R.string.theme_wizard_review_style_summary,
                                getString(sliderStyle),
                                getString(themeMode == 0 ? R.string.theme_auto_switch
                                        : (themeMode == 2 ? R.string.theme_variant_dark
                                        : R.string.theme_variant_light))),
                        false,
                        new ThemeActionRunnable(this, (byte) 9),
                        R.drawable.sliders);
                String reviewSurfaceStyle;
                // Same precedence the style step implies: an effective image wins over a Pro
                // gradient, which wins over a plain colour. Flags that are saved but unusable fall
                // through to the next option.
                if (ProfileUtils.isInstalledFromPlayStore(this) && themePrefs2.getBoolean("panelSurfaceImageEnabled", false) && hasPanelSurfaceImage()) {
                    reviewSurfaceStyle = getString(R.string.panel_surface_image_toggle);
                } else if (ProfileUtils.isProUnlocked(this) && themePrefs2.getBoolean("gradientPanelSurface", false)) {
                    reviewSurfaceStyle = getString(R.string.use_gradient);
                } else {
                    reviewSurfaceStyle = getString(R.string.theme_panel_colour);
                }
                int reviewBlurMode = PanelBlurHelper.getBlurMode(themePrefs2);
                String reviewEffect = getString(reviewBlurMode == 1
                        ? R.string.panel_background_blur
                        : reviewBlurMode == 2
                                ? R.string.panel_background_dim
                                : R.string.panel_background_effect_off);
                // A saved blur that cannot render here is reported as unavailable.
                boolean reviewEffectUsable = reviewBlurMode == 1
                        ? PanelBlurHelper.isSdkAtLeast31() && PanelBlurHelper.isBlurSupported(this)
                                && ProfileUtils.isPanelBlurAvailable(this)
                        : true;
                if (!reviewEffectUsable) {
                    reviewEffect = reviewEffect + " · " + getString(R.string.theme_saved_unavailable);
                }
                addSection(contentLayout,
                        getString(R.string.theme_wizard_surface_title),
                        getString(R.string.slider_card_backgrounds) + ": "
                                + getReviewText(themePrefs2.getBoolean("sliderCardBackgrounds", true), true) + "\n"
                                + getString(R.string.theme_wizard_review_style_summary,
                                        reviewSurfaceStyle, reviewEffect),
                        false,
                        new ThemeActionRunnable(this, (byte) 10),
                        R.drawable.ic_color_lens_black_24dp);
                String iconStyle = PanelUtils.getIconStyle(themePrefs2);
                int iconStyleTitle = "cupertino".equals(iconStyle) ? R.string.icon_style_cupertino
                        : "one_ui".equals(iconStyle) ? R.string.icon_style_one_ui
                        : "pixel".equals(iconStyle) ? R.string.icon_style_pixel : R.string.icon_style_classic;
                boolean detailsHorizontal = themePrefs2.getBoolean("horizontal", false);
                // Standalone icons default to on for vertical and off for horizontal when the
                // orientation's key is unset.
                boolean standaloneIcons = themePrefs2.getBoolean(detailsHorizontal ? "horizontalSplitIcons" : "splitIcons",
                        !detailsHorizontal);
                boolean mergedIcons = themePrefs2.getBoolean("mergeIcons", true)
                        && ProfileUtils.isVolumeWarningNeeded(themePrefs2.getInt("fillWidth", 90),
                                themePrefs2.getBoolean("fillStyle", false), standaloneIcons);
                addSection(contentLayout,
                        getString(R.string.theme_wizard_details_title),
                        getString(iconStyleTitle)
                                + " · " + getString(standaloneIcons ? R.string.standalone_icons
                                : mergedIcons ? R.string.merge_icons : R.string.theme_icons_beside_slider)
                                + "\n" + getString(R.string.theme_review_labels,
                                        getReviewText(themePrefs2.getBoolean("showLevel", false), true),
                                        getReviewText(themePrefs2.getBoolean("shortcutLabels", false), true)),
                        false,
                        new ThemeActionRunnable(this, (byte) 11),
                        R.drawable.ic_text_fields_black_24dp);
                // Count the colour animations that are switched on and can run.
                boolean motionProUnlocked = ProfileUtils.isProUnlocked(this);
                // animatedCount ranges from 0 to 3. Each animation counts only under the same
                // conditions that make its toggle visible on the motion step, including Pro
                // unlock. A saved "animateSeek" without Pro therefore adds nothing.
                int animatedCount = motionProUnlocked && themePrefs2.getBoolean("gradientProgress", false)
                        && themePrefs2.getBoolean("animateSeek", false) ? 1 : 0;
                // Same fallback as the motion step: with neither key stored, the default 2 > 0
                // makes this true. Both places must resolve it the same way, or the review count
                // disagrees with the toggles shown.
                boolean reviewFillBorderEnabled = themePrefs2.getBoolean("fillBorderEnabled",
                        themePrefs2.getInt("fillboarder", 2) > 0);
                if (motionProUnlocked && themePrefs2.getBoolean("fillStyle", false) && reviewFillBorderEnabled
                        && themePrefs2.getBoolean("gradientSliderBorder", false)
                        && themePrefs2.getBoolean("animateSliderBorder", false)) {
                    animatedCount++;
                }
                if (motionProUnlocked && themePrefs2.getBoolean("addBoarder", false)
                        && themePrefs2.getBoolean("gradientBack", false)
                        && themePrefs2.getBoolean("animateBorder", false)) {
                    animatedCount++;
                }
                addSection(contentLayout,
                        getString(R.string.theme_wizard_motion_title),
                        getString(R.string.theme_wizard_review_motion_summary,
                                getString(themePrefs2.getBoolean("fluidPanelOpenAnimation", false)
                                        ? R.string.theme_wizard_review_on : R.string.theme_wizard_review_off),
                                animatedCount),
                        false,
                        new ThemeActionRunnable(this, (byte) 12),
                        R.drawable.ic_av_timer_black_24dp);
                addSection(contentLayout,
                        getString(R.string.theme_wizard_review_ready_title),
                        getString(R.string.theme_wizard_review_ready_body),
                        true,
                        null,
                        0);
                break;
            default:
                break;
        }
    }

}
