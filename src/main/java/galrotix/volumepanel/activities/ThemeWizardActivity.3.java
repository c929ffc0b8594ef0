package galrotix.volumepanel.activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.HashSet;

import galrotix.volumepanel.R;
import galrotix.volumepanel.widgets.VolumePanelWidget;
import unnamed.LinkedSpacingListener;
import unnamed.PrefUtils;
import unnamed.SettingChangeListener;
import unnamed.PanelUtils;
import unnamed.VolumePanelUtils;
import unnamed.ThemeWizardSettingListener;
import unnamed.ProfileUtils;
import unnamed.BaseActivity;
import unnamed.ThemeWizardTask;
import unnamed.ThemeWizardListener;
import unnamed.PathUtils;
import unnamed.ThemePreferenceListener;
import unnamed.ThemeSeekBarListener;
import unnamed.SettingsUtil;
import unnamed.SeekBarProgressRunnable;
import unnamed.StyleFormatter;
import unnamed.ThemeWizardCallback;
import unnamed.ThemeWizardCallback2;
import unnamed.LocalBroadcastHelper;
import unnamed.AudioUtils;
import unnamed.PaddingPresetListener;
import unnamed.SettingItem;

public class ThemeWizardActivity extends BaseActivity {
    public static final int[] PRESET_VALUES = {13, 14, 18, 12, 20, 25};
    /**
     * Matches the start, center, end order of the position radio groups.
     */
    private static final int PANEL_POSITION_CENTRE = 1;

    public Dialog activeDialog;
    public SharedPreferences wizardPrefs;
    public SharedPreferences themePrefs2;
    public SharedPreferences themePrefs3;
    public LocalBroadcastHelper broadcastHelper;
    public LinearLayout contentLayout;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final HashSet<String> changedDraftKeys = new HashSet<>();

    public final ThemeWizardTask primaryAction = new ThemeWizardTask(this, (byte) 3);

    public final ThemeWizardTask applyRunnable = new ThemeWizardTask(this, (byte) 4);

    public final ThemeWizardTask borderListener = new ThemeWizardTask(this, (byte) 5);

    public int wizardStep = 0;
    public int lastStep = 0;
    public boolean snapshotPending = false;
    public boolean dirty = false;
    public boolean artworkDiscarded = false;


    /**
     * Builds the icon and label sections from themePrefs2. Which rows appear depends on
     * orientation, fill style and merge settings read once at the start, so changing one of them
     * needs a rebuild to update the visible rows.
     */
    public final void buildIconSection() {
        SharedPreferences activePrefs = themePrefs2;
        boolean isHorizontal = activePrefs.getBoolean("horizontal", false);
        boolean isFillStyle = themePrefs2.getBoolean("fillStyle", false);
        int fillWidth = themePrefs2.getInt("fillWidth", 90);
        boolean hasStandaloneThumb = !isFillStyle && themePrefs2.getBoolean("standardIconThumb", false);
        // The merged panel defaults on in horizontal mode, and standalone icons default on in
        // vertical mode.
        boolean isMergePanelEnabled = activePrefs.getBoolean(isHorizontal ? "horizontalMergePanel" : "mergePanel", isHorizontal);
        String splitIconsKey = isHorizontal ? "horizontalSplitIcons" : "splitIcons";
        boolean hasSplitIcons = activePrefs.getBoolean(splitIconsKey, !isHorizontal);
        boolean isMergedIconsEnabled = themePrefs2.getBoolean("mergeIcons", true);
        boolean canMergeIcons = ProfileUtils.canMergeIcons(fillWidth, isFillStyle, hasSplitIcons);
        // Merged icons need both the user setting and a layout that allows them.
        boolean isMergedVisualMode = isMergedIconsEnabled && canMergeIcons;
        // Divided mode needs both merged icons and merged panel to be off.
        boolean isDividedVisualMode = !isMergedVisualMode && !isMergePanelEnabled;
        boolean shouldShowHighVolumeLevel = activePrefs.getBoolean("showLevel", false);
        String tint = getThemeModeName();
        int originalContentLayoutChildCount;
        addHeading(contentLayout, getString(R.string.theme_section_icons));

        boolean isDarkTheme = ProfileUtils.isDarkTheme(this);
        int iconColourMode = VolumePanelUtils.getIconColourMode(themePrefs2);
        // The light theme always uses solid icon colour, whatever mode is stored, so gradient
        // swatches appear only in the dark theme.
        if (!isDarkTheme) {
            iconColourMode = 0;
        }
        addRadioGroup(contentLayout, getString(R.string.icon_colour_mode), new String[]{getString(R.string.icon_colour_solid), getString(R.string.icon_colour_gradient), getString(R.string.icon_colour_randomised)}, iconColourMode, new ThemeWizardSettingListener(this, (byte) 8));
        if (iconColourMode == 0) {
            addSliderRow(contentLayout, getString(R.string.icon_colour), getIconTint(tint), "vol_icon_tint" + tint, true);
        } else {
            int[] colours = VolumePanelUtils.getIconGradientColors(themePrefs2, tint, getIconTint(tint));
            addColourSwatches(contentLayout, new String[]{getString(R.string.start), getString(R.string.center), getString(R.string.end)}, colours, new String[]{"iconGradStart" + tint, "iconGradMid" + tint, "iconGradEnd" + tint}, true);
            addSimpleSlider(contentLayout, getString(R.string.gradient_angle), new StyleFormatter((byte) 20), 180, VolumePanelUtils.getGradientAngle(themePrefs2, "iconGradientAngle"), 0, new ThemeWizardCallback(this, (byte) 5));
            if (iconColourMode == 2) {
                addSection(contentLayout, getString(R.string.randomise_again), getString(R.string.icon_colour_randomised_summary), false, new ThemeWizardTask(this, (byte) 16), R.drawable.ic_color_lens_black_24dp);
            }
        }
        // The indices must follow the order of the option labels below. An unknown or missing
        // value selects classic (0).
        String iconStyleValue = PanelUtils.getIconStyle(themePrefs2);
        int iconStyle;
        if ("cupertino".equals(iconStyleValue)) {
            iconStyle = 3;
        } else if ("one_ui".equals(iconStyleValue)) {
            iconStyle = 2;
        } else if ("pixel".equals(iconStyleValue)) {
            iconStyle = 1;
        } else {
            iconStyle = 0;
        }
        addStyledRadioGroup(contentLayout, getString(R.string.icon_style), new String[]{getString(R.string.icon_style_classic), getString(R.string.icon_style_pixel), getString(R.string.icon_style_one_ui), getString(R.string.icon_style_cupertino)}, iconStyle, new ThemeWizardCallback(this, (byte) 13), -1, R.drawable.ring_new, null, null);
        String iconFrameStyleValue = PanelUtils.getIconFrameStyle(themePrefs2);
        int iconFrameStyle;
        if ("geometric".equals(iconFrameStyleValue)) {
            iconFrameStyle = 2;
        } else if ("circle".equals(iconFrameStyleValue)) {
            iconFrameStyle = 1;
        } else {
            iconFrameStyle = 0;
        }
        addStyledRadioGroup(contentLayout, getString(R.string.icon_frame_style), new String[]{getString(R.string.icon_frame_none), getString(R.string.icon_frame_circle), getString(R.string.icon_frame_geometric)}, iconFrameStyle, new ThemeWizardCallback(this, (byte) 12), -1, R.drawable.ring_new, null, null);
        String currentPlacement = SettingsUtil.shortcutPlacementValue(themePrefs2, isHorizontal);
        // Indices follow above, below, side; an unrecognised value falls back to above.
        addRadioGroup(contentLayout, getString(R.string.shortcut_placement), new String[]{getString(R.string.shortcut_placement_above), getString(R.string.shortcut_placement_below), getString(R.string.shortcut_placement_side)}, "side".equals(currentPlacement) ? 2 : "below".equals(currentPlacement) ? 1 : 0, new ThemeWizardCallback(this, (byte) 15));
        String mergeShortcutsKey = isHorizontal ? "horizontalMergeShortcuts" : "mergeShortcuts";
        if (themePrefs2.getBoolean(mergeShortcutsKey, isHorizontal)) {
            String shortcutBackgroundStyle = PathUtils.getShortcutIconBackground(themePrefs2);
            // The indices follow the label order none, circle, rounded; anything else counts as
            // none.
            addRadioGroup(contentLayout, getString(R.string.shortcut_icon_background), new String[]{getString(R.string.icon_frame_none), getString(R.string.icon_frame_circle), getString(R.string.shortcut_icon_background_rounded)}, "circle".equals(shortcutBackgroundStyle) ? 1 : "rounded".equals(shortcutBackgroundStyle) ? 2 : 0, new ThemeWizardCallback(this, (byte) 18));
            // The background colour can only be edited while a background style other than "none"
            // is chosen.
            addSliderRow(contentLayout, getString(R.string.shortcut_icon_background_colour), PathUtils.getShortcutIconBackgroundColour(themePrefs2, tint), "shortcutIconBackgroundColour" + tint, !"none".equals(shortcutBackgroundStyle));
        }
        if (themePrefs2.getBoolean(isHorizontal ? "horizontalMergeShortcuts" : "mergeShortcuts", isHorizontal)) {
            String shortcutBorderStyle = VolumePanelUtils.getShortcutBorderStyle(themePrefs2);
            // The label order here is none, square, circle, so circle maps to 2.
            addRadioGroup(contentLayout, getString(R.string.shortcut_icon_border_style), new String[]{getString(R.string.icon_frame_none), getString(R.string.widget_shortcut_border_square), getString(R.string.icon_frame_circle)}, "circle".equals(shortcutBorderStyle) ? 2 : "square".equals(shortcutBorderStyle) ? 1 : 0, new ThemeWizardCallback(this, (byte) 6));
        }
        // Padding range is 4 to 18.
        SeekBar iconPaddingSeekBar = addSlider(contentLayout, getString(R.string.panel_icon_padding), new ThemeWizardCallback(this, (byte) 16), 18, VolumePanelUtils.getPanelIconPadding(themePrefs2), 4, new ThemeWizardCallback(this, (byte) 17), false, true);
        // Preset buttons are appended to the slider's own row, and only when that row is a
        // LinearLayout; otherwise the slider has no presets.
        if (iconPaddingSeekBar.getParent() instanceof LinearLayout) {
            LinearLayout controls = new LinearLayout(this);
            controls.setOrientation(LinearLayout.HORIZONTAL);
            controls.setPadding(dpToPx(8), 0, dpToPx(8), 0);
            addButton(controls, getString(R.string.panel_icon_padding_larger), Gravity.START, new PaddingPresetListener(this, iconPaddingSeekBar, (byte) 0));
            addButton(controls, getString(R.string.panel_icon_padding_standard), Gravity.CENTER, new PaddingPresetListener(this, iconPaddingSeekBar, (byte) 1));
            addButton(controls, getString(R.string.panel_icon_padding_smaller), Gravity.END, new PaddingPresetListener(this, iconPaddingSeekBar, (byte) 2));
            ((LinearLayout) iconPaddingSeekBar.getParent()).addView(controls, new LinearLayout.LayoutParams(-1, -2));
        }
        // The stored density is clamped to 1–3, with 1 as the default.
        SeekBar iconDensitySeekBar = addSlider(contentLayout, getString(R.string.icon_density), new ThemeWizardSettingListener(this, (byte) 21), 3, PrefUtils.getClampedInt(themePrefs2, "iconDensity", 1, 3, 1), 1, new ThemeWizardCallback(this, (byte) 14), false, true);
        if (iconDensitySeekBar.getParent() instanceof LinearLayout) {
            LinearLayout controls = new LinearLayout(this);
            controls.setOrientation(LinearLayout.HORIZONTAL);
            controls.setPadding(dpToPx(8), 0, dpToPx(8), 0);
            addButton(controls, getString(R.string.icon_density_low), Gravity.START, new SeekBarProgressRunnable(iconDensitySeekBar, (byte) 3));
            addButton(controls, getString(R.string.icon_density_medium), Gravity.CENTER, new SeekBarProgressRunnable(iconDensitySeekBar, (byte) 4));
            addButton(controls, getString(R.string.icon_density_high), Gravity.END, new SeekBarProgressRunnable(iconDensitySeekBar, (byte) 5));
            ((LinearLayout) iconDensitySeekBar.getParent()).addView(controls, new LinearLayout.LayoutParams(-1, -2));
        }
        // Index of the first row added below; rebuildRowsFrom is passed this so it works only on
        // the placement rows.
        originalContentLayoutChildCount = contentLayout.getChildCount();
        // hasStandaloneThumb is always false when isFillStyle is true, so this row depends only on
        // fill style.
        if (!hasStandaloneThumb && isFillStyle) {
            addPreferenceRow(contentLayout, new SettingItem(getString(R.string.merge_icons), "mergeIcons", true, canMergeIcons, canMergeIcons ? null : getString(R.string.theme_wizard_merge_icons_summary), new ThemeWizardListener(this, splitIconsKey, (byte) 4), null));
        }
        if (isDividedVisualMode) {
            addPreferenceRow(contentLayout, new SettingItem(getString(R.string.standalone_icons), splitIconsKey, !isHorizontal, true, null, new ThemeWizardListener(this, splitIconsKey, (byte) 5), null));
        }
        if (!isMergedVisualMode) {
            addPreferenceRow(contentLayout, new SettingItem(getString(R.string.flip_icons), "flipIcons", false));
        }
        if (isMergedVisualMode) {
            boolean isDynamicEnabled = themePrefs2.getBoolean("dynamicMergedIconFill", false);
            addPreferenceRow(contentLayout, new SettingItem(getString(R.string.dynamic_merged_icon_fill), "dynamicMergedIconFill", false, true, getString(R.string.dynamic_merged_fill_summary), new ThemeWizardCallback(this, (byte) 25), null));
            int mergeIconColour = getBackgroundColour(tint);
            // Prefers the tint-specific key, then the untinted key, then the background colour.
            // The slider writes the tint-specific key, and it is disabled while dynamic fill is
            // on.
            addSliderRow(contentLayout, getString(R.string.merge_icons_colour), themePrefs2.contains("vol_icon_tint2" + tint) ? themePrefs2.getInt("vol_icon_tint2" + tint, mergeIconColour) : themePrefs2.getInt("vol_icon_tint2", mergeIconColour), "vol_icon_tint2" + tint, !isDynamicEnabled);
        }
        // The placement summary checks split icons first, so standalone wins over merged.
        rebuildRowsFrom(originalContentLayoutChildCount, "iconPlacement", R.string.theme_icon_placement, getString(hasSplitIcons ? R.string.standalone_icons : isMergedVisualMode ? R.string.merge_icons : R.string.theme_icons_beside_slider));

        addPreferenceRow(contentLayout, new SettingItem(getString(R.string.hide_settings), "hideSets", false));
        addHeading(contentLayout, getString(R.string.theme_section_labels));
        originalContentLayoutChildCount = contentLayout.getChildCount();
        addPreferenceRow(contentLayout, new SettingItem(getString(R.string.show_levels), "showLevel", false, true, null, new ThemeWizardCallback(this, (byte) 26), null));
        boolean showMergeLabelsOption = isFillStyle && shouldShowHighVolumeLevel;
        // With sliderWidth 100 and fillWidth 90 the check below gives 1.0 × 52 × 0.9 = 46.8, which
        // clears 30, so merging is offered. At fillWidth 50 it gives 26, so the slider must be at
        // least 116% wide before merging is allowed.
        float iconSizePercentage = fillWidth;
        // Merged labels are only offered when the filled part of the slider is wide enough for text
        boolean hasValidLayoutForMerge = showMergeLabelsOption && iconSizePercentage >= 50.0f && (isHorizontal ? themePrefs2.getInt("sliderHeightH", 100) : themePrefs2.getInt("sliderWidth", 100)) / 100.0f * 52.0f * Math.max(0.0f, iconSizePercentage / 100.0f) >= 30.0f;
        // Merged text also needs fillVertically, on top of enough width.
        boolean isMergeLabelsEnabled = hasValidLayoutForMerge && themePrefs2.getBoolean("fillVertically", false);
        // The default text colour is the background colour in fill style and the slide tint
        // otherwise. A stored tint-specific or untinted value overrides it.
        int textColour = themePrefs2.getBoolean("fillStyle", false) ? getBackgroundColour(tint) : getSlideTint(tint);
        addSliderRow(contentLayout, getString(R.string.text_colour), themePrefs2.contains("vol_text_colour" + tint) ? themePrefs2.getInt("vol_text_colour" + tint, textColour) : themePrefs2.getInt("vol_text_colour", textColour), "vol_text_colour" + tint, true);
        SeekBar textDensitySeekBar = addSlider(contentLayout, getString(R.string.panel_text_density), new ThemeWizardSettingListener(this, (byte) 21), 3, VolumePanelUtils.getTextDensity(themePrefs2), 1, new ThemeWizardSettingListener(this, (byte) 22), false, true);
        if (textDensitySeekBar.getParent() instanceof LinearLayout) {
            LinearLayout controls = new LinearLayout(this);
            controls.setOrientation(LinearLayout.HORIZONTAL);
            controls.setPadding(dpToPx(8), 0, dpToPx(8), 0);
            addButton(controls, getString(R.string.icon_density_low), Gravity.START, new SeekBarProgressRunnable(textDensitySeekBar, (byte) 0));
            addButton(controls, getString(R.string.icon_density_medium), Gravity.CENTER, new SeekBarProgressRunnable(textDensitySeekBar, (byte) 1));
            addButton(controls, getString(R.string.icon_density_high), Gravity.END, new SeekBarProgressRunnable(textDensitySeekBar, (byte) 2));
            ((LinearLayout) textDensitySeekBar.getParent()).addView(controls, new LinearLayout.LayoutParams(-1, -2));
        }
        // Text size range is 80 to 140.
        addSimpleSlider(contentLayout, getString(R.string.panel_text_size), new StyleFormatter((byte) 19), 140, VolumePanelUtils.getPanelTextSize(themePrefs2), 80, new ThemeWizardSettingListener(this, (byte) 16));
        if (showMergeLabelsOption) {
            addToggleRow(contentLayout, getString(R.string.merge_text_into), hasValidLayoutForMerge ? null : getString(R.string.merge_text_unavailable_width), isMergeLabelsEnabled, hasValidLayoutForMerge, new ThemeWizardSettingListener(this, (byte) 20));
            if (isMergeLabelsEnabled) {
                addPreferenceRow(contentLayout, new SettingItem(getString(R.string.dynamic_merged_text_fill), "dynamicMergedTextFill", false, true, getString(R.string.dynamic_merged_fill_summary), new ThemeWizardSettingListener(this, (byte) 27), null));
            }
        }
        rebuildRowsFrom(originalContentLayoutChildCount, null, 0, null);
        addHeading(contentLayout, getString(R.string.theme_shortcut_labels));
        addPreferenceRow(contentLayout, new SettingItem(getString(R.string.shortcut_labels), "shortcutLabels", false, true, getString(R.string.shortcut_labels_summary), null, null));
    }

    /**
     * Action button with a 48dp minimum height for touch. White is passed as the fallback text
     * colour.
     */
    public final TextView createActionButton(String text) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setMinHeight(dpToPx(48));
        button.setTextColor(resolveThemeColour(android.R.attr.textColorPrimary, Color.WHITE));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);
        button.setFocusable(true);
        button.setBackgroundResource(R.drawable.settings_action_button_background);
        return button;
    }


    /**
     * Builds the orientation, size and spacing sections. Paired sliders share state through arrays
     * that are filled in as the sliders are created.
     */
    public final void buildOrientationSection() {
        boolean isHorizontal = themePrefs2.getBoolean("horizontal", false);

        addHeading(contentLayout, getString(R.string.theme_section_orientation));
        addToggleRow(contentLayout, getString(R.string.horizontal), null, isHorizontal, true, new SettingChangeListener(this, (byte) 10));

        addHeading(contentLayout, getString(R.string.theme_section_size_shape));
        LinearLayout sliderAreaLayout = createCardLayout();
        sliderAreaLayout.setOrientation(LinearLayout.VERTICAL);
        sliderAreaLayout.setPadding(0, dpToPx(8), 0, dpToPx(8));
        // Clips children to the card's background outline so flattened rows stay within its shape.
        sliderAreaLayout.setClipToOutline(true);
        addPreferenceRow(sliderAreaLayout, new SettingItem(getString(R.string.maintainRatio), "maintainRatio", false, true, null, new SettingChangeListener(this, (byte) 11), null));
        // In vertical mode the length slider writes sliderHeight and the scale slider writes
        // sliderWidth, because the panel's length then runs vertically.
        String widthPreferenceKey = isHorizontal ? "sliderWidthH" : "sliderHeight";
        String heightPreferenceKey = isHorizontal ? "sliderHeightH" : "sliderWidth";
        int defaultHeight = 100;
        // The length key defaults to 100. The second key defaults to 90 when horizontal and 100
        // when vertical.
        int defaultWidth = isHorizontal ? 90 : 100;
        int panelWidth = themePrefs2.getInt(widthPreferenceKey, defaultHeight);
        int panelHeight = themePrefs2.getInt(heightPreferenceKey, defaultWidth);
        int widthMaximum = isHorizontal ? 100 : 160;
        int heightMaximum = 160;
        int widthMinimum = 60;
        int heightMinimum = 60;
        int sanitisedWidth = Math.max(widthMinimum, Math.min(widthMaximum, panelWidth));
        int sanitisedHeight = Math.max(heightMinimum, Math.min(heightMaximum, panelHeight));
        // The ratio is fixed when this section is built, from the clamped values. For example,
        // vertical 100 × 100 gives 1.0, and horizontal defaults of 100 and 90 give about 1.11.
        // Math.max(1, …) keeps the divisor non-zero.
        float aspectRatio = (Math.max(1, sanitisedWidth)) / (float) Math.max(1, sanitisedHeight);
        boolean ratioActive = themePrefs2.getBoolean("maintainRatio", false);
        // Single-element arrays let both ratio listeners share one flag and each other's seek bar.
        // They are read when the callbacks run, so the height reference may still be empty while
        // the width slider is being built.
        boolean[] updating = {false};
        SeekBar[] heightSeekBarRef = new SeekBar[1];
        SeekBar[] widthSeekBarRef = new SeekBar[1];
        widthSeekBarRef[0] = addSlider(sliderAreaLayout, getString(R.string.theme_wizard_slider_length), new ThemeWizardSettingListener(this, (byte) 17), widthMaximum, panelWidth, widthMinimum, new ThemePreferenceListener(this, updating, ratioActive, widthPreferenceKey, heightPreferenceKey, heightSeekBarRef, aspectRatio), false, true);

        heightSeekBarRef[0] = addSlider(sliderAreaLayout, getString(R.string.theme_wizard_icon_scale), new ThemeWizardSettingListener(this, (byte) 18),
                heightMaximum, panelHeight, heightMinimum,
                new ThemeSeekBarListener(this, updating, ratioActive,
                        widthPreferenceKey, heightPreferenceKey, widthSeekBarRef, aspectRatio, widthMaximum), false, true);
        // Strips per-row card styling so the two sliders sit flush inside one shared card. Rows
        // added to a LinearLayout carry LinearLayout params, so the cast holds.
        for (int i = 0; i < sliderAreaLayout.getChildCount(); i++) {
            View row = sliderAreaLayout.getChildAt(i);
            row.setBackground(null);
            row.setElevation(0f);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) row.getLayoutParams();
            params.topMargin = 0;
            row.setLayoutParams(params);
        }
        addSectionView(contentLayout, sliderAreaLayout);

        addHeading(contentLayout, getString(R.string.theme_section_position_spacing));
        int verticalDefaultValue = isHorizontal ? 0 : 40;
        // Vertical position range is 0–100, defaulting to 40 in vertical mode and 0 in horizontal
        // mode.
        addSlider(contentLayout, getString(R.string.ver_poss), new SettingChangeListener(this, (byte) 12), 100, themePrefs2.getInt(isHorizontal ? "VertPosH" : "VertPos", verticalDefaultValue), 0, new ThemeWizardCallback2(this, isHorizontal, (byte) 2), true, true);
        if (isHorizontal) {
            addToggleRow(contentLayout, getString(R.string.bottom), null, themePrefs2.getBoolean("bottom", false), true, new SettingChangeListener(this, (byte) 13));
            addRadioGroup(contentLayout, getString(R.string.port_position), new String[]{getString(R.string.start), getString(R.string.center), getString(R.string.end)}, getPanelPosition(false), new ThemeWizardCallback(this, (byte) 10));
            addRadioGroup(contentLayout, getString(R.string.land_position), new String[]{getString(R.string.start), getString(R.string.center), getString(R.string.end)}, getPanelPosition(true), new ThemeWizardCallback(this, (byte) 11));
        } else {
            addPreferenceRow(contentLayout, new SettingItem(getString(R.string.position_left), "leftVol", false));
            addPreferenceRow(contentLayout, new SettingItem(getString(R.string.position_left_land), "leftVolLand", false));
        }
        // In horizontal mode the margin slider is hidden when the panel is centred for the current
        // orientation. In vertical mode it is always shown.
        if (!isHorizontal || getPanelPosition(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) != PANEL_POSITION_CENTRE) {
            addSlider(contentLayout, getString(R.string.panel_margin_title), new SettingChangeListener(this, (byte) 14), 40, themePrefs2.getInt("marginval", 4), 0, new SettingChangeListener(this, (byte) 15), true, true);
        }
        // Writes the effective spacing for any key that is not stored yet, so later reads see the
        // same numbers the sliders show. Keys already present are left untouched.
        SharedPreferences effectivePrefs = themePrefs2;
        if (effectivePrefs != null) {
            boolean hasSpacingKey = effectivePrefs.contains("shortcutIconSpacing");
            boolean hasVerticalSpacingKey = themePrefs2.contains("shortcutIconVerticalSpacing");
            if (!hasSpacingKey || !hasVerticalSpacingKey) {
                int iconSpacing = VolumePanelUtils.getShortcutIconSpacing(themePrefs2);
                int verticalSpacing = VolumePanelUtils.getShortcutIconVerticalSpacing(themePrefs2);
                SharedPreferences.Editor editor = editPrefs("shortcutIconSpacing", "shortcutIconVerticalSpacing");
                if (!hasSpacingKey) {
                    editor.putInt("shortcutIconSpacing", iconSpacing);
                }
                if (!hasVerticalSpacingKey) {
                    editor.putInt("shortcutIconVerticalSpacing", verticalSpacing);
                }
                editor.apply();
            }
        }
        // Index 0 holds the stream spacing slider. Index 1 holds the shortcut spacing slider that
        // is linked to it: horizontal spacing in vertical mode, vertical spacing in horizontal
        // mode. Index 1 stays null when that slider is not shown.
        SeekBar[] linkedSpacingReferences = new SeekBar[2];
        boolean[] updatingSpacing = {false};
        String streamSpacingPreferenceKey = isHorizontal ? "shortcutIconVerticalSpacing" : "shortcutIconSpacing";
        linkedSpacingReferences[0] = addSlider(contentLayout, getString(R.string.slider_stream_spacing), new ThemeWizardSettingListener(this, (byte) 23),
                16, VolumePanelUtils.getSliderStreamSpacing(themePrefs2), 0,
                new LinkedSpacingListener(this, "sliderStreamSpacing",
                        updatingSpacing, linkedSpacingReferences), false, true);
        addLinkRow(streamSpacingPreferenceKey, R.string.link_to_icon_spacing);
        // Linked to stream spacing only in vertical mode, where horizontal spacing runs along the
        // panel.
        SeekBar iconHorizontalSpacingSeekBar = addSlider(contentLayout, getString(R.string.shortcut_icon_horizontal_spacing), new ThemeWizardSettingListener(this, (byte) 24), 16, VolumePanelUtils.getShortcutIconSpacing(themePrefs2), 0, isHorizontal ? new ThemeWizardSettingListener(this, (byte) 25) : new LinkedSpacingListener(this, "shortcutIconSpacing", updatingSpacing, linkedSpacingReferences), false, true);
        if (!isHorizontal) {
            linkedSpacingReferences[1] = iconHorizontalSpacingSeekBar;
            addLinkRow(streamSpacingPreferenceKey, R.string.link_to_slider_spacing);
        }
        // In horizontal mode this slider takes the linked slot; in vertical mode it is
        // independent.
        if (VolumePanelWidget.hasVerticalShortcutSpacing(this, themePrefs2)) {
            SeekBar iconVerticalSpacingSeekBar = addSlider(contentLayout, getString(R.string.shortcut_icon_vertical_spacing), new ThemeWizardSettingListener(this, (byte) 26),
                    16, VolumePanelUtils.getShortcutIconVerticalSpacing(themePrefs2), 0,
                    isHorizontal
                            ? new LinkedSpacingListener(this, "shortcutIconVerticalSpacing",
                                    updatingSpacing, linkedSpacingReferences)
                            : new ThemeWizardSettingListener(this, (byte) 28),
                    false, true);
            if (isHorizontal) {
                linkedSpacingReferences[1] = iconVerticalSpacingSeekBar;
                addLinkRow(streamSpacingPreferenceKey, R.string.link_to_slider_spacing);
            }
        }
    }

    /**
     * Row card with the standard padding and elevation. The foreground is set only when its
     * drawable loads.
     */
    public final LinearLayout createCardLayout() {
        LinearLayout cardLayout = new LinearLayout(this);
        cardLayout.setOrientation(LinearLayout.HORIZONTAL);
        cardLayout.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.prefHeight));
        cardLayout.setPadding(dpToPx(12), dpToPx(9), dpToPx(12), dpToPx(9));
        cardLayout.setBackgroundResource(R.drawable.settings_row_background);
        cardLayout.setElevation(getResources().getDimension(R.dimen.settings_card_elevation));
        Drawable foregroundDrawable = AudioUtils.getDrawable(this, R.drawable.settings_row_foreground);
        if (foregroundDrawable != null) {
            cardLayout.setForeground(foregroundDrawable);
        }
        return cardLayout;
    }

}
