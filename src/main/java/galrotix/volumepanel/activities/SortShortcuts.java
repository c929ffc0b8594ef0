/*
 * An activity that lets the user reorder the volume panel's shortcut tiles in a grid and pick how
 * many columns the grid has. onCreate reads the "VolPanelSettings" preferences and builds one
 * IconItem per possible shortcut. It keeps only the enabled ones, in the stored order, then
 * computes a column count and calls rebuildGrid. rebuildGrid packs the list into GridSlots and
 * creates one tile view per slot, sized from the available width, with long-click and drag
 * listeners that receive this activity. The shortcuts list is the state shared with those
 * listeners, and finish saves its order through saveShortcuts.
 */
package galrotix.volumepanel.activities;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.AudioRecordingService;
import galrotix.volumepanel.widgets.VolumePanelWidget;

import unnamed.CloseClickListener;
import unnamed.IconHelper;
import unnamed.PanelUtils;
import unnamed.EqualizerController;
import unnamed.ProfileStore;
import unnamed.AudioProfilePrefs;
import unnamed.ContextHolder;
import unnamed.AutoFitCheckListener;
import unnamed.ColumnCountClickListener;
import unnamed.LayoutChangeListener;
import unnamed.PathUtils;
import unnamed.MinusClickListener;
import unnamed.ShortcutSortAdapter;
import unnamed.IconItem;
import unnamed.ShortcutDragListener;
import unnamed.SettingsUtil;
import unnamed.GridSlot;
import unnamed.ReorderDragListener;
import unnamed.AudioUtils;
import unnamed.FillValue;

/**
 * Holds the shortcut list, the preferences and the grid view, which the listener classes reach
 * through the activity instance they are given.
 */
public class SortShortcuts extends ContextHolder {


    /**
     * An empty suffix makes saveShortcuts write to the plain "volumeShortcuts" key. Five columns
     * is only a starting value until onCreate replaces it with computeColumns.
     */
    public SortShortcuts() {
        super();

        shortcutKeySuffix = "";

        columnCount = 5;

    }

    /**
     * IconItem objects in display order, filled by onCreate. It stays null if onCreate finishes
     * early, and finish checks for that before saving.
     */
    public ArrayList shortcuts;
    /**
     * Assigned at the start of onCreate. Most methods read it without a null check, so they must
     * not run before onCreate; isProfileActive is the only one that tolerates null.
     */
    public SharedPreferences prefs;

    /**
     * Found in onCreate; rebuildGrid returns at once while it is null.
     */
    public GridLayout shortcutGrid;

    /**
     * rebuildGrid clamps this to between 1 and the number of shortcuts before laying out the grid.
     */
    public int columnCount;
    /**
     * Appended to "volumeShortcuts" to form the preference key that saveShortcuts writes.
     */
    public final String shortcutKeySuffix;

    public static final int DEFAULT_VALUE = 0;

    /**
     * Splits the chosen color in two. Its alpha becomes the image alpha, and its opaque RGB
     * becomes a SRC_IN filter, so a translucent off color dims the icon instead of being ignored.
     * For example, 0x80FFFFFF gives image alpha 128 and a pure white filter. The view alpha is
     * reset to 1 so an earlier setAlpha does not add to the dimming.
     */
    public static void tintImage(ImageView imageView, boolean isActive, int activeColor, int inactiveColor) {
        int color = isActive ? activeColor : inactiveColor;

        imageView.setAlpha(1f);
        imageView.setImageAlpha(Color.alpha(color));

        imageView.setColorFilter(
                Color.rgb(Color.red(color), Color.green(color), Color.blue(color)),
                PorterDuff.Mode.SRC_IN);
    }

    /**
     * The cast truncates toward zero. At density 2.625, 4 dp is 10.5 px and becomes 10.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }

    /**
     * Runs on every way out, including the early exit in onCreate. There shortcuts is still null,
     * so nothing is written.
     */
    @Override
    public final void finish() {
        if (shortcuts != null && !shortcuts.isEmpty()) {
            saveShortcuts(); // writes even when unchanged
            super.finish();
        } else {
            super.finish();
        }
    }

    /**
     * Linear scan comparing labels, returning the first match. A null label or no match gives -1,
     * and the list itself must already exist.
     */
    public final int indexOfShortcut(String label) {
        if (label == null) return -1;
        for (int i = 0; i < shortcuts.size(); i++) {
            IconItem item = (IconItem) shortcuts.get(i);
            if (label.equals(item.label)) return i;
        }
        return -1;
    }

    /**
     * Mode 0 shows the "off" text. Otherwise the active profile name is shown, formatted as an
     * app-level profile when isProfileActive holds and as the standard profile when it does not.
     */
    public final String getAudioProfileLabel() {
        if (AudioProfilePrefs.getPerAppProfilesMode(prefs) == 0) {
            return getString(R.string.audio_profiles_shortcut_off);
        }
        return isProfileActive()
                ? getString(R.string.audio_profiles_shortcut_app, AudioProfilePrefs.getActiveProfileName(this, prefs))
                : getString(R.string.audio_profiles_shortcut_standard, AudioProfilePrefs.getActiveProfileName(this, prefs));
    }

    /**
     * Uses the panel's own theme keys ("darkVol" and "autoDark"), not the app keys that onCreate
     * reads. On API 28 and above with automatic switching on (the default),
     * ProfileStore.isNightMode decides and is given the manual flag. Below API 28 only the manual
     * flag counts.
     */
    public final boolean isDarkTheme() {
        boolean daynight = prefs.getBoolean("darkVol", false);
        boolean switchtime = prefs.getBoolean("autoDark", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && switchtime) {
            return ProfileStore.isNightMode(getApplicationContext(), daynight);
        }
        return daynight;
    }

    /**
     * Rebuilds every tile from scratch from the shortcuts list and columnCount. Tile size is
     * derived from the parent's width minus paddings and the visible side views, so the result
     * depends on whether layout has already happened.
     */
    public final void rebuildGrid() {
        if (shortcutGrid == null || shortcuts == null || shortcuts.isEmpty()) return;

        // For example, 5 columns with 3 shortcuts becomes 3, and a stored 0 becomes 1.
        columnCount = Math.max(1, Math.min(columnCount, shortcuts.size()));

        // Returns one slot per placed item, each with a row, a starting column and a column span.
        // The orientation flag decides the side from which rows are packed.
        List<GridSlot<IconItem>> slots = IconHelper.packIcons(
                shortcuts, columnCount, VolumePanelWidget.isRightOrientation(this), new ShortcutSortAdapter(this, (byte) 1));

        // The grid needs one more row than the highest row index used, and never fewer than one
        // row.
        int rowCount = 1;
        for (GridSlot<IconItem> s : slots) rowCount = Math.max(rowCount, s.row + 1);

        if (shortcutGrid != null) {
            boolean horizontalLayout = prefs.getBoolean("horizontal", false);

            // The horizontal layout merges tiles by default and the vertical layout does not; each
            // reads its own key.
            boolean mergeShortcuts = horizontalLayout
                    ? prefs.getBoolean("horizontalMergeShortcuts", true)
                    : prefs.getBoolean("mergeShortcuts", false);

            // In merged mode the grid itself gets one rounded background, and each tile's
            // background is cleared further down.
            if (mergeShortcuts) {
                int baseColor = getIconTint();
                int backgroundColor = getBackgroundColor();
                String theme = isDarkTheme() ? "Dark" : "Light";
                int borderColor = prefs.getInt("vol_boarder_tint" + theme, baseColor);
                boolean borderEnabled = prefs.getBoolean("addBoarder", false);
                // An enabled border is at least 1 dp thick; a disabled one gives a stroke width of
                // 0.
                int borderThickness = borderEnabled
                        ? Math.max(1, prefs.getInt("vol_boarder_thickness", 1))
                        : 0;

                int strokeWidth = dpToPx(borderThickness);

                Drawable background = getDrawable(R.drawable.round_back_vol);

                if (background instanceof GradientDrawable) {
                    // mutate() gives this view its own drawable state, so setting stroke and color
                    // does not change other users of the same resource.
                    GradientDrawable drawable = (GradientDrawable) background.mutate();
                    drawable.setStroke(strokeWidth, borderColor);
                    drawable.setColor(backgroundColor);
                    shortcutGrid.setBackground(drawable);
                }
            } else {
                shortcutGrid.setBackground(null);
            }
        }

        // Clearing first keeps repeated rebuilds from stacking duplicate tiles.
        shortcutGrid.removeAllViews();
        shortcutGrid.setColumnCount(columnCount);
        shortcutGrid.setRowCount(rowCount);

        int gridSpacing = 4;

        int spacingPx = dpToPx(gridSpacing);
        int safeColumnCount = Math.max(1, columnCount);

        View gridParent = (View) shortcutGrid.getParent();

        // The width is 0 before the first layout pass. The fallback is the screen width minus 32
        // dp; at 411 dp and density 2.625 that is 1079 - 84 = 995 px.
        int containerWidthPx = gridParent.getWidth();
        if (containerWidthPx <= 0) {
            containerWidthPx = Math.round(
                    getResources().getConfiguration().screenWidthDp
                            * getResources().getDisplayMetrics().density)
                    - dpToPx(32);
        }

        int parentHorizontalPadding =
                gridParent.getPaddingLeft()
                        + gridParent.getPaddingRight();

        int gridHorizontalPadding =
                shortcutGrid.getPaddingLeft()
                        + shortcutGrid.getPaddingRight();

        int usableWidthPx =
                containerWidthPx
                        - parentHorizontalPadding
                        - gridHorizontalPadding;

        // The side markers beside the grid take horizontal room. Only GONE views are skipped, so
        // views that onCreate makes INVISIBLE still count.
        int[] reservedSideViewIds = {
                R.id.left,
                R.id.leftLine,
                R.id.right,
                R.id.rightLine
        };

        for (int viewId : reservedSideViewIds) {
            View reservedView = findViewById(viewId);

            if (reservedView.getVisibility() == View.GONE) {
                continue;
            }

            ViewGroup.MarginLayoutParams reservedParams =
                    (ViewGroup.MarginLayoutParams)
                            reservedView.getLayoutParams();

            // A negative width, meaning MATCH_PARENT or WRAP_CONTENT, is treated as 0, so for such
            // views only their margins are subtracted.
            int reservedWidthPx =
                    Math.max(0, reservedParams.width);

            usableWidthPx -=
                    reservedWidthPx
                            + reservedParams.leftMargin
                            + reservedParams.rightMargin;
        }

        // Each column gets at most 72 dp. For example, 900 usable px over 5 columns gives 180 px,
        // which is below 72 dp at density 2.625 (189 px), so the icon size is 180.
        int preferredIconSizePx = dpToPx(72);

        int maxIconSizeWithSpacingPx =
                usableWidthPx / safeColumnCount;

        int iconSizePx = Math.max(
                1,
                Math.min(
                        preferredIconSizePx,
                        maxIconSizeWithSpacingPx
                )
        );

        // Spacing is capped at one twelfth of the icon size, but never below 1 dp. With 180 px
        // icons the cap is 15, so the 4 dp (10 px) spacing stays at 10.
        int maxGridSpacingPx = Math.max(
                dpToPx(1),
                iconSizePx / 12
        );

        spacingPx = Math.min(
                spacingPx,
                maxGridSpacingPx
        );

        // The frame is the icon size minus spacing on both sides, for example 180 - 20 = 160. With
        // the margins added back, each column is exactly iconSizePx wide.
        int iconFrameSizePx = Math.max(
                1,
                iconSizePx - spacingPx * 2
        );

        for (GridSlot<IconItem> slot : slots) {
            IconItem item = slot.item;
            int span = slot.span;
            // Each tile is a horizontal row forced to LTR, so the order of icon, label and badge
            // is the same in every locale.
            LinearLayout iconLayout = new LinearLayout(this);
            iconLayout.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
            iconLayout.setOrientation(LinearLayout.HORIZONTAL);
            iconLayout.setGravity(Gravity.CENTER);
            iconLayout.setClipChildren(false);
            iconLayout.setClipToPadding(false);
            iconLayout.setElevation(dpToPx(4));
            iconLayout.setLongClickable(true);
            iconLayout.setTag(item.label);

            // Colors and preferences are read again for every tile. The off color is resolved from
            // the theme-specific preferences, with the base tint as its fallback.
            int baseColor = getIconTint();
            int offColor = ProfileStore.resolveOffIconTint(prefs, isDarkTheme() ? "Dark" : "Light", baseColor);
            int backgroundColor = getBackgroundColor();
            String theme = isDarkTheme() ? "Dark" : "Light";
            int borderColor = prefs.getInt("vol_boarder_tint" + theme, baseColor);
            boolean borderEnabled = prefs.getBoolean("addBoarder", false);
            int borderThickness = borderEnabled
                    ? Math.max(1, prefs.getInt("vol_boarder_thickness", 1))
                    : 0;

            int strokeWidth = dpToPx(borderThickness);

            boolean horizontalLayout = prefs.getBoolean("horizontal", false);

            boolean mergeShortcuts = horizontalLayout
                    ? prefs.getBoolean("horizontalMergeShortcuts", true)
                    : prefs.getBoolean("mergeShortcuts", false);

            // Only the profiles item given more than one column by the packing becomes the wide
            // label tile; with a span of 1 it is drawn as a plain icon.
            boolean isWideProfile =
                    "profiles".equals(item.label) && span > 1;

            if (mergeShortcuts) {
                iconLayout.setBackground(null);
            } else {
                Drawable background = getDrawable(R.drawable.round_back_vol);

                if (background instanceof GradientDrawable) {
                    GradientDrawable drawable = (GradientDrawable) background.mutate();
                    drawable.setStroke(strokeWidth, borderColor);
                    drawable.setColor(backgroundColor);
                    iconLayout.setBackground(drawable);
                }
            }

            // Wide profile tile: the icon is min(36 dp, frame/2) wide and as tall as the frame.
            // The label takes the remaining width through weight 1, and a badge follows when a
            // profile is active.
            if (isWideProfile) {
                int iconDimensionPx =
                        Math.min(
                                dpToPx(36),
                                Math.max(1, iconFrameSizePx / 2)
                        );

                ImageView profileIcon =
                        new ImageView(this);

                profileIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                profileIcon.setImageResource(R.drawable.ic_profiles_black_24dp);
                profileIcon.setColorFilter(baseColor, PorterDuff.Mode.SRC_IN);
                // Drawn at 45% opacity while per-app profiles are off (mode 0).
                profileIcon.setAlpha(AudioProfilePrefs.getPerAppProfilesMode(prefs) == 0 ? 0.45f : 1f);

                LinearLayout.LayoutParams profileIconParams = new LinearLayout.LayoutParams(iconDimensionPx, iconFrameSizePx);
                iconLayout.addView(profileIcon, profileIconParams);

                TextView profileLabel = new TextView(this);
                profileLabel.setText(getAudioProfileLabel());
                profileLabel.setTextColor(baseColor);
                ProfileStore.applyTextSize(profileLabel, prefs, 10f, true);
                profileLabel.setGravity(Gravity.CENTER);
                profileLabel.setSingleLine(true);
                profileLabel.setEllipsize(TextUtils.TruncateAt.END);
                profileLabel.setPadding(dpToPx(4), 0, dpToPx(4), 0);

                LinearLayout.LayoutParams profileLabelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                iconLayout.addView(profileLabel, profileLabelParams);

                if (isProfileActive()) {
                    ImageView profileBadge =
                            new ImageView(this);
                    profileBadge.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // The badge shows the profile's own icon, so its color filter is cleared
                    // rather than tinted.
                    profileBadge.setImageDrawable(AudioProfilePrefs.getProfileIcon(this, prefs));
                    profileBadge.clearColorFilter();
                    profileBadge.setAlpha(1f);

                    LinearLayout.LayoutParams profileBadgeParams = new LinearLayout.LayoutParams(iconDimensionPx, iconFrameSizePx);
                    // The end margin is min(4 dp, frame/12). A 160 px frame gives 13 px, which is
                    // larger than 10 px, so 10 px is used.
                    profileBadgeParams.setMarginEnd(
                            Math.min(
                                    dpToPx(4),
                                    Math.max(0, iconFrameSizePx / 12)
                            )
                    );

                    iconLayout.addView(profileBadge, profileBadgeParams);
                }
            } else {
                // Square icon of min(52 dp, frame), padded by min(10 dp, size/5). With a 160 px
                // frame at density 2.625: 52 dp is 136 px, and the padding is min(26, 27) = 26.
                int iconDimensionPx =
                        Math.min(dpToPx(52), iconFrameSizePx);

                int iconPaddingPx =
                        Math.min(
                                dpToPx(10),
                                Math.max(0, iconDimensionPx / 5)
                        );

                ImageView iconView = new ImageView(this);
                iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iconView.setPadding(iconPaddingPx, iconPaddingPx, iconPaddingPx, iconPaddingPx);

                // Index (1-10) of the app shortcut this tile stands for, or -1
                int profileKey = -1;
                if (item.label != null) {
                    for (int i = 1; i <= 10; i++) {
                        if (item.label.equals(PathUtils.shortcutId(i))) {
                            profileKey = i;
                            break;
                        }
                    }
                }
                // App shortcut tiles keep the app's own colors by clearing the filter. Every other
                // tile starts with a baseColor SRC_IN filter, which the label branches below may
                // replace.
                if (profileKey > 0) {
                    iconView.setImageDrawable(PathUtils.getShortcutIcon(this, prefs, profileKey));
                    iconView.clearColorFilter();
                    iconView.setAlpha(1f);
                    iconView.setImageAlpha(255);
                } else {
                    iconView.setAlpha(1f);
                    iconView.setImageAlpha(255);
                    iconView.setColorFilter(baseColor, PorterDuff.Mode.SRC_IN);
                }
                // Branches that only swap the drawable keep the baseColor filter set just above.
                if (profileKey > 0) {
                    // App shortcut tiles are drawn above.
                } else if ("ring".equals(item.label)) {
                    iconView.setImageDrawable(IconHelper.getRingIcon(this).loadDrawable(this));
                } else if ("liveCap".equals(item.label)) {
                    iconView.setImageDrawable(
                            PanelUtils.getCaptionsIcon(this).loadDrawable(this)
                    );

                    // Reads the secure setting, with 0 as the default, so a missing value shows
                    // the captions icon in the off color.
                    boolean captionsEnabled =
                            Settings.Secure.getInt(
                                    getContentResolver(),
                                    "odi_captions_enabled",
                                    0
                            ) == 1;

                    tintImage(iconView, captionsEnabled, baseColor, offColor);
                } else if ("rotate".equals(item.label)) {
                    iconView.setImageDrawable(AudioUtils.getAutoRotateIcon(this).loadDrawable(this));
                } else if ("flash".equals(item.label)) {
                    iconView.setImageDrawable(Icon.createWithResource(this, R.drawable.flashon).loadDrawable(this));

                    tintImage(iconView, AudioUtils.isFlashlightEnabled(this), baseColor, offColor);
                } else if ("bt".equals(item.label)) {
                    AudioManager audioManager =
                            (AudioManager) getSystemService(AUDIO_SERVICE);

                    boolean btEnabled = PathUtils.isBluetoothEnabled(this);

                    // The connected glyph needs three things: an audio manager, a Bluetooth output
                    // and Bluetooth enabled. The tint depends on the enabled state alone.
                    if (audioManager != null && ProfileStore.hasBluetoothOutput(audioManager) && btEnabled) {
                        iconView.setImageResource(R.drawable.ic_bluetooth_connected_black_24dp);
                    } else {
                        iconView.setImageDrawable(PathUtils.getBluetoothIcon(this).loadDrawable(this));
                    }

                    tintImage(iconView, btEnabled, baseColor, offColor);
                } else if ("mute".equals(item.label)) {
                    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    // A muted microphone counts as the active state, so the mic-off icon gets the
                    // base color and the live mic gets the off color.
                    boolean muted = audioManager != null && audioManager.isMicrophoneMute();
                    iconView.setImageResource(muted ? R.drawable.ic_mic_off_black_24dp : R.drawable.ic_mic_black_24dp);

                    tintImage(iconView, muted, baseColor, offColor);
                } else if ("recording".equals(item.label)) {
                    boolean recording = AudioRecordingService.isRecordingActive();

                    iconView.setImageResource(recording
                            ? R.drawable.ic_profile_stop_24dp
                            : R.drawable.ic_profile_record_24dp);

                    // While recording, the stop icon is drawn red instead of using the theme tint.
                    iconView.setColorFilter(
                            recording ? getColor(R.color.red) : baseColor,
                            PorterDuff.Mode.SRC_IN
                    );
                } else if ("equalizer".equals(item.label)) {
                    iconView.setImageResource(R.drawable.ic_equalizer_24);

                    boolean profileActive =
                            EqualizerController.isEqualizerEnabled(
                                    prefs
                            );

                    // A disabled equalizer keeps the base tint at round(255 * 0.55) = 140 image
                    // alpha.
                    iconView.setImageAlpha(
                            profileActive ? 255 : Math.round(255 * 0.55f)
                    );
                } else if ("mediaBoost".equals(item.label)) {
                    iconView.setImageResource(R.drawable.ic_speaker_plus_24);

                    tintImage(
                            iconView,
                            SettingsUtil.isAudioBoostActive(prefs),
                            baseColor,
                            offColor
                    );
                } else if ("profiles".equals(item.label)) {
                    iconView.setImageResource(R.drawable.ic_profiles_black_24dp);
                    // Single-column profiles tile: the same 45% opacity rule as the wide tile.
                    iconView.setAlpha(AudioProfilePrefs.getPerAppProfilesMode(prefs) == 0 ? 0.45f : 1f);
                } else {
                    // Fallback for every other label, using the Icon the item was built with.
                    // setTint changes that Icon object itself, and only items marked enabled are
                    // tinted. Items without an icon show the sliders drawable.
                    Icon systemIcon = item.icon;

                    if (systemIcon != null) {
                        if (item.enabled) {
                            systemIcon.setTint(baseColor);
                        }

                        iconView.setImageIcon(systemIcon);
                    } else {
                        iconView.setImageResource(R.drawable.sliders);
                    }
                }

                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconDimensionPx, iconDimensionPx);
                iconLayout.addView(iconView, iconParams);
            }

            // Accessibility text is the profile label on the wide tile and the raw label string
            // everywhere else.
            if (isWideProfile) {
                iconLayout.setContentDescription(getAudioProfileLabel());
            } else {
                iconLayout.setContentDescription(item.label);
            }
            // Long presses and drags are handled by listener objects that are given this activity,
            // which is how they reach the shortcuts list and rebuildGrid.
            iconLayout.setOnLongClickListener(new ShortcutDragListener(this, item, (byte) 0));
            iconLayout.setOnDragListener(new ReorderDragListener(this, (byte) 0));

            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                    GridLayout.spec(slot.row),
                    GridLayout.spec(slot.column, span));

            // A span-3 tile with 180 px icons and 10 px spacing is 540 - 20 = 520 px wide. Its 20
            // px of margins bring it to 540, exactly three columns.
            lp.width = Math.max(
                    1,
                    span * iconSizePx - spacingPx * 2
            );

            // Every tile is one frame tall, whatever its span.
            lp.height = iconFrameSizePx;
            lp.setMargins(spacingPx, spacingPx, spacingPx, spacingPx);
            // 119 is Gravity.FILL, which stretches the tile to fill its cell in both directions.
            lp.setGravity(119);
            shortcutGrid.addView(iconLayout, lp);
        }

        shortcutGrid.requestLayout();
    }


    /**
     * Returns the column limit for the horizontal layout, as PanelUtils.computeColumns derives
     * it from panel width, slider thickness and gap per item. Callers use the result as a maximum
     * column count.
     */
    public final int computeGridWidth() {
        return computeGridWidth(this, prefs);
    }

    /** The same limit for any context (the panels lay their shortcuts by it). */
    public static int computeGridWidth(android.content.Context context, SharedPreferences prefs) {
        Configuration cfg = context.getResources().getConfiguration();
        // Uses the shorter screen side, so portrait and landscape give the same limit. A missing
        // size falls back to 360 dp.
        int screenWidthDp = Math.min(cfg.screenWidthDp, cfg.screenHeightDp);

        if (screenWidthDp <= 0) {
            screenWidthDp = 360;
        }

        int widthPercent = prefs.getInt("sliderWidthH", 100);

        float widthScale = Math.max(
                0.25f,
                Math.min(1.0f, (float) widthPercent / 100f)
        );

        // The width preference is clamped to 25–100% of the shorter side's 95%, with that 95%
        // never below 180 dp. At 360 dp and 100% this gives 342 dp.
        float widthDp = Math.max(180f, screenWidthDp * 0.95f) * widthScale;

        int thicknessPercent = prefs.getInt("sliderHeightH", 90);

        float thicknessScale = Math.max(
                0.6f,
                Math.min(1.6f, (float) thicknessPercent / 100f)
        );

        // The thickness preference is clamped to 60–160% of 52 dp; the default of 90 gives 46.8
        // dp.
        float thicknessDp = 52f * thicknessScale;
        float itemGapDp =
                Math.max(0, ProfileStore.getSliderGap(prefs));

        boolean mergeShortcuts = prefs.getBoolean("horizontalMergeShortcuts", true);

        // Separate (unmerged) tiles each add the surface margin on both sides to the per-item gap.
        // A merged strip instead loses 4 dp of width for its frame.
        float mergeSurfacePadding = mergeShortcuts
                ? 0f
                : (ProfileStore.getSliderSurfaceMargin(prefs) * 2f);

        return PanelUtils.computeColumns(
                Math.max(1f, widthDp - (mergeShortcuts ? 4f : 0f)),
                thicknessDp,
                itemGapDp + mergeSurfacePadding);
    }

    /**
     * Tint priority: the theme-specific key first, then the generic key, then the prefIconTint
     * attribute of the panel's dark or light style. The style is chosen by isDarkTheme, not by the
     * activity's own theme.
     */
    public final int getIconTint() {
        boolean darkTheme = isDarkTheme();
        String theme = darkTheme ? "Dark" : "Light";
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this, darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        TypedValue typedValue = new TypedValue();
        themeWrapper.getTheme().resolveAttribute(R.attr.prefIconTint, typedValue, true);

        return prefs.contains("vol_icon_tint" + theme) ? prefs.getInt("vol_icon_tint" + theme, typedValue.data) : prefs.getInt("vol_icon_tint", typedValue.data);
    }

    /**
     * Only profiles can span several columns, and only up to 3. In the vertical layout with
     * "VolStartCollapsed" on it stays at 1. Otherwise maxColumns 2 gives 2 and maxColumns 5 gives
     * 3.
     */
    public final int getItemSpan(IconItem item, int maxColumns) {
        if (item == null || !"profiles".equals(item.label)) {
            return 1;
        }

        boolean verticalLayout = !prefs.getBoolean("horizontal", false);

        if (verticalLayout
                && prefs.getBoolean("VolStartCollapsed", false)) {
            return 1;
        }

        return Math.max(1, Math.min(3, maxColumns));
    }

    /**
     * Reads the shortcuts field as well as the count, so it must run after onCreate has filled the
     * list.
     */
    public final int computeColumns(int shortcutCount) {
        if (shortcutCount <= 0) return 1;

        boolean horizontalLayout = prefs.getBoolean("horizontal", false);

        // Fixed count: the user's value (default 5) is capped by the shortcut count and the
        // layout's width limit. For example, fixed 6 with 4 shortcuts gives 4.
        if (IconHelper.hasFixedColumnCount(prefs, horizontalLayout)) {
            int maxColumns = Math.max(
                    1,
                    horizontalLayout
                            ? computeGridWidth()
                            : getMaxColumns());

            return Math.max(
                    1,
                    Math.min(
                            shortcutCount,
                            Math.min(
                                    maxColumns,
                                    IconHelper.getFixedColumnCount(prefs, horizontalLayout, 5))));
        }

        // Horizontal auto-fit passes the width limit, capped by the shortcut count, to PanelUtils
        // as both of its numeric bounds.
        if (prefs.getBoolean("horizontal", false)) {
            int maxColumns = Math.max(1, Math.min(
                    shortcutCount,
                    computeGridWidth()));

            return PanelUtils.findMinimumPageCapacity(
                    shortcuts,
                    maxColumns,
                    maxColumns,
                    new ShortcutSortAdapter(this, (byte) 0)
            );
        }

        // Counts the sliders the vertical panel shows. The call slider counts 2 when "alwaysCall"
        // is set, and brightness needs write-settings permission. With the defaults it is call 1 +
        // ring 1 + alarm 1 = 3.
        int actualSliderCount =
                (prefs.getBoolean("alwaysCall", false) ? 2 : 1)
                        + (prefs.getBoolean("showRingPanel", true) ? 1 : 0)
                        + (prefs.getBoolean("showNotif", false)
                        && ProfileStore.isNotificationRingSplit(this)
                        ? 1 : 0)
                        + ((prefs.getBoolean("showbrightPanel", false)
                        && Settings.System.canWrite(this)
                        && AudioProfilePrefs.isVolumePanelAllowed(this)) ? 1 : 0)
                        + (prefs.getBoolean("showAlarmPanel", true) ? 1 : 0)
                        + (prefs.getBoolean("showSysPanel", false) ? 1 : 0);

        int maxColumns = Math.max(
                1,
                Math.min(
                        shortcutCount,
                        getMaxColumns()));

        return PanelUtils.findMinimumPageCapacity(
                shortcuts,
                actualSliderCount,
                maxColumns,
                new ShortcutSortAdapter(this, (byte) 0)
        );
    }

    /**
     * Same key priority as getIconTint, using the prefTop attribute as the last fallback, then
     * adjusted by the panel transparency setting.
     */
    public final int getBackgroundColor() {
        boolean darkTheme = isDarkTheme();
        String theme = darkTheme ? "Dark" : "Light";
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this, darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        TypedValue typedValue = new TypedValue();
        themeWrapper.getTheme().resolveAttribute(R.attr.prefTop, typedValue, true);

        int color = prefs.contains("vol_background" + theme)
                ? prefs.getInt("vol_background" + theme, typedValue.data)
                : prefs.getInt("vol_background", typedValue.data);
        color = ProfileStore.applyPanelTransparency(color, prefs);

        // Ensure fully opaque
        return Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate for it to apply. The app-level theme keys
        // are used here, not the panel keys that isDarkTheme reads.
        prefs = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
        IconHelper.migratePrefs(prefs);
        boolean daynight = prefs.getBoolean("appDark", true);
        boolean switchtime = prefs.getBoolean("autoDarkApp", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && switchtime) {
            daynight = ProfileStore.isNightMode(getApplicationContext(), daynight);
        }
        setTheme(daynight ? R.style.TransparentThemeDark : R.style.TransparentTheme);
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.25f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        // Leaves before any views or shortcuts exist, so finish skips saving.
        if (!AudioProfilePrefs.isInstalledFromPlayStore(this)) {
            finish();
            return;
        }

        int layoutDir = getResources().getConfiguration().getLayoutDirection();
        // 1 is View.LAYOUT_DIRECTION_RTL. RTL locales other than Arabic are laid out LTR; Arabic
        // keeps RTL.
        boolean isRTL = layoutDir == 1;
        String language = Locale.getDefault().getLanguage();
        boolean isArabic = language.equals("ar");

        setContentView(R.layout.sort_shorts);
        AudioProfilePrefs.setShadowColors(this, findViewById(R.id.main));

        if (isRTL && !isArabic) {
            findViewById(R.id.main).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        shortcutGrid = findViewById(R.id.gridView);

        boolean isRightOrientation = VolumePanelWidget.isRightOrientation(this);

        // Forcing LTR keeps GridSlot column 0 on the left in every locale.
        shortcutGrid.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
        View parent = (View) shortcutGrid.getParent();

        // rebuildGrid reads this parent's width, which is 0 until layout has run, so the parent's
        // layout changes are reported to a listener holding this activity.
        parent.addOnLayoutChangeListener(new LayoutChangeListener(this, (byte) 1));

        shortcuts = new ArrayList();

        // Each label here matches a token in the stored order and a branch in rebuildGrid.
        IconItem shot = new IconItem(Icon.createWithResource(this, R.drawable.screenshot), "shot");
        IconItem blue = new IconItem(Icon.createWithResource(this, R.drawable.bluetooth_enabled), "bt");
        IconItem out = new IconItem(Icon.createWithResource(this, R.drawable.media_bt), "output");
        IconItem assis = new IconItem(Icon.createWithResource(this, R.drawable.ic_bubble_chart_black_24dp), "assist");
        IconItem flashlight = new IconItem(Icon.createWithResource(this, R.drawable.flashon), "flash");
        IconItem lock = new IconItem(Icon.createWithResource(this, R.drawable.lock_screen), "lock");
        IconItem splitScreen = new IconItem(Icon.createWithResource(this, R.drawable.split_screen), "split");
        IconItem autoRotate = new IconItem(Icon.createWithResource(this, R.drawable.auto_rotate), "rotate");
        IconItem mute = new IconItem(Icon.createWithResource(this, R.drawable.ic_mic_off_black_24dp), "mute");
        IconItem power = new IconItem(Icon.createWithResource(this, R.drawable.ic_settings_power_black_24dp), "power");
        IconItem openVp = new IconItem(Icon.createWithResource(this, R.drawable.sliders), "vp");
        IconItem captions = new IconItem(Icon.createWithResource(this, R.drawable.captions_on), "liveCap");
        IconItem ring = new IconItem(Icon.createWithResource(this, R.drawable.ring_new), "ring");
        IconItem rewind = new IconItem(Icon.createWithResource(this, R.drawable.ic_fast_rewind_black_24dp), "media_rewind_10");
        IconItem volumeUp = new IconItem(Icon.createWithResource(this, R.drawable.ic_add_circle_outline_black_24dp), "volume_up");
        IconItem volumeDown = new IconItem(Icon.createWithResource(this, R.drawable.ic_remove_circle_outline_black_24dp), "volume_down");
        IconItem forward = new IconItem(Icon.createWithResource(this, R.drawable.ic_fast_forward_black_24dp), "media_forward_10");
        IconItem equalizer = new IconItem(Icon.createWithResource(this, R.drawable.ic_equalizer_24), "equalizer");
        IconItem recording = new IconItem(Icon.createWithResource(this, R.drawable.ic_profile_record_24dp), "recording");
        IconItem mediaBoost = new IconItem(Icon.createWithResource(this, R.drawable.ic_speaker_plus_24), "mediaBoost");

        // Ten app shortcut slots, indexed 1 to 10 and stored at i - 1, each marked as not enabled.
        IconItem[] appShortcutItems = new IconItem[10];
        for (int i = 1; i <= 10; i++) {
            IconItem item = new IconItem(PathUtils.createShortcutIcon(this, prefs, i), PathUtils.shortcutId(i));
            item.enabled = false;
            appShortcutItems[i - 1] = item;
        }
        IconItem profiles = new IconItem(Icon.createWithResource(this, R.drawable.ic_profiles_black_24dp), "profiles");

        shortcuts.clear();

        PathUtils.refreshShortcuts(prefs);

        // Used only when no order is stored. A shortcut missing from the stored string is never
        // shown, even if its flag is on.
        String sliderOrder = prefs.getString(
                "volumeShortcuts",
                "profiles,equalizer,recording,volume_up,volume_down,"
                        + "media_rewind_10,media_forward_10,"
                        + "app1,app2,app3,app4,app5,app6,app7,app8,app9,app10,"
                        + "liveCap,vp,power,mute,rotate,split,lock,mediaBoost,"
                        + "output,bt,flash,assist,shot,ring");

        ArrayList liveSliders = IconHelper.toList(FillValue.commaSplitter().trimmed().split(sliderOrder));

        boolean canWriteSecureSettings = ProfileStore.hasSecureSettingsPermission(this);
        boolean audioProfilesEnabled = AudioProfilePrefs.isProfileShortcutShown(prefs)
                && AudioProfilePrefs.isPlayStoreBuild(this);

        boolean showLockShortcut =
                prefs.getBoolean("showLockA", false);

        boolean showSplitShortcut =
                prefs.getBoolean("showSplit", false);

        boolean showScreenshotShortcut =
                prefs.getBoolean("showShot", false);

        boolean showAutoRotateShortcut =
                prefs.getBoolean("showOrient", false);

        boolean showMuteShortcut =
                prefs.getBoolean("showMute", false);

        boolean showAssistantShortcut =
                prefs.getBoolean("showAssistant", false);

        boolean showFlashlightShortcut =
                prefs.getBoolean("showFlashlight", false);

        boolean showBluetoothShortcut =
                prefs.getBoolean("showBluetooth", false);

        boolean showAudioOutputShortcut =
                prefs.getBoolean("showAudioOutput", false);

        boolean showPowerMenuShortcut =
                prefs.getBoolean("showPower", false);

        boolean showVolumePanelSlider =
                prefs.getBoolean("showVp", true);

        boolean showRingToggleSlider =
                prefs.getBoolean("showRing", true);

        boolean showMediaRewindShortcut =
                prefs.getBoolean("showMediaRewindShortcut", false)
                        && AudioProfilePrefs.isMediaPlayerAvailable(this)
                        && ProfileStore.isNotificationListenerEnabled(this);

        boolean showMediaForwardShortcut =
                prefs.getBoolean("showMediaForwardShortcut", false)
                        && AudioProfilePrefs.isMediaPlayerAvailable(this)
                        && ProfileStore.isNotificationListenerEnabled(this);

        boolean showEqualizerShortcut =
                EqualizerController.isShortcutShown(prefs)
                        && AudioProfilePrefs.isEqualizerAvailable(this);

        boolean showRecordingShortcut =
                AudioUtils.shouldShowRecordingShortcut(this, prefs);

        boolean showMediaBoostShortcut =
                SettingsUtil.isMediaBoostShortcutActive(prefs);

        // Live captions also need permission to write secure settings, because rebuildGrid reads
        // the captions state from there.
        boolean showLiveCaptionsShortcut =
                prefs.getBoolean("showLiveCap", false)
                        && canWriteSecureSettings;

        // Each token adds at most one item. The contains checks ignore repeated tokens, and a
        // "record" token is read as "recording". The resulting list follows the stored order.
        for (Object buttonName : liveSliders) {
            final String slider = "record".equals(buttonName)
                    ? "recording"
                    : (String) buttonName;
            if (slider.equals("profiles") && !shortcuts.contains(profiles) && audioProfilesEnabled) {
                shortcuts.add(profiles);
            }
            if (slider.equals("ring") && !shortcuts.contains(ring) && showRingToggleSlider) {
                shortcuts.add(ring);
            }

            if (slider.equals("shot") && !shortcuts.contains(shot) && showScreenshotShortcut) {
                shortcuts.add(shot);
            }

            if (slider.equals("power") && !shortcuts.contains(power) && showPowerMenuShortcut) {
                shortcuts.add(power);
            }

            if (slider.equals("assist") && !shortcuts.contains(assis) && showAssistantShortcut) {
                shortcuts.add(assis);
            }

            if (slider.equals("flash") && !shortcuts.contains(flashlight) && showFlashlightShortcut) {
                shortcuts.add(flashlight);
            }

            if (slider.equals("bt") && !shortcuts.contains(blue) && showBluetoothShortcut) {
                shortcuts.add(blue);
            }

            if (slider.equals("output") && !shortcuts.contains(out) && showAudioOutputShortcut) {
                shortcuts.add(out);
            }

            if (slider.equals("equalizer") && !shortcuts.contains(equalizer) && showEqualizerShortcut) {
                shortcuts.add(equalizer);
            }

            if (slider.equals("media_rewind_10") && !shortcuts.contains(rewind) && showMediaRewindShortcut) {
                shortcuts.add(rewind);
            }

            if (slider.equals("volume_up") && !shortcuts.contains(volumeUp) && prefs.getBoolean("showVolumeUpShortcut", false)) {
                shortcuts.add(volumeUp);
            }

            if (slider.equals("volume_down") && !shortcuts.contains(volumeDown) && prefs.getBoolean("showVolumeDownShortcut", false)) {
                shortcuts.add(volumeDown);
            }

            if (slider.equals("media_forward_10") && !shortcuts.contains(forward) && showMediaForwardShortcut) {
                shortcuts.add(forward);
            }

            if (slider.equals("recording") && !shortcuts.contains(recording) && showRecordingShortcut) {
                shortcuts.add(recording);
            }

            if (slider.equals("mediaBoost") && !shortcuts.contains(mediaBoost) && showMediaBoostShortcut) {
                shortcuts.add(mediaBoost);
            }

            // The break stops at the first matching slot. A slot that is not usable is left out.
            for (int i = 1; i <= 10; i++) {
                IconItem appShortcutItem = appShortcutItems[i - 1];

                if (slider.equals(PathUtils.shortcutId(i))
                        && !shortcuts.contains(appShortcutItem)
                        && PathUtils.isSlotUsable(i, prefs)) {
                    shortcuts.add(appShortcutItem);
                    break;
                }
            }

            if (slider.equals("lock") && !shortcuts.contains(lock) && showLockShortcut) {
                shortcuts.add(lock);
            }

            if (slider.equals("split") && !shortcuts.contains(splitScreen) && showSplitShortcut) {
                shortcuts.add(splitScreen);
            }

            if (slider.equals("rotate") && !shortcuts.contains(autoRotate) && showAutoRotateShortcut) {
                shortcuts.add(autoRotate);
            }

            if (slider.equals("mute") && !shortcuts.contains(mute) && showMuteShortcut) {
                shortcuts.add(mute);
            }

            if (slider.equals("vp") && !shortcuts.contains(openVp) && showVolumePanelSlider) {
                shortcuts.add(openVp);
            }

            if (slider.equals("liveCap") && !shortcuts.contains(captions) && showLiveCaptionsShortcut) {
                shortcuts.add(captions);
            }
        }

        // Runs only after the list is built, because computeColumns reads it.
        columnCount = computeColumns(shortcuts.size());
        boolean isHorizontal = prefs.getBoolean("horizontal", false);

        CheckBox autoFit = findViewById(R.id.autoFit);
        TextView columnsView = findViewById(R.id.columns);

        // Auto-fit is checked when no fixed column count is stored, and the manual controls are
        // hidden while it is checked.
        autoFit.setChecked(!IconHelper.hasFixedColumnCount(prefs, isHorizontal));

        LinearLayout checkbox = findViewById(R.id.toggleCont);
        checkbox.setVisibility(autoFit.isChecked() ? View.GONE : View.VISIBLE);

        autoFit.setOnCheckedChangeListener(
                new AutoFitCheckListener(this, isHorizontal, columnsView, checkbox, (byte) 0));

        // Upper bound for the plus button: the layout's width limit capped by the shortcut count,
        // or 1 when there are no shortcuts.
        int maxColumn = 1;
        if (shortcuts != null && !shortcuts.isEmpty()) {
            int maxCol = prefs.getBoolean("horizontal", false) ? computeGridWidth() : getMaxColumns();
            maxColumn = Math.max(1, Math.min(shortcuts.size(), maxCol));
        }

        columnsView.setText(getResources().getString(R.string.columns, columnCount));

        ImageView plus = findViewById(R.id.plus);
        plus.setOnClickListener(new ColumnCountClickListener(this, maxColumn, isHorizontal, autoFit, columnsView));
        ImageView minus = findViewById(R.id.minus);
        minus.setOnClickListener(new MinusClickListener(this, isHorizontal, autoFit, columnsView));

        // Any exception from the side views or from rebuildGrid shows a toast and closes the
        // screen. By then shortcuts exists, so finish saves it if it is not empty.
        try {
            View left = findViewById(R.id.left);
            View right = findViewById(R.id.right);
            View viewL = findViewById(R.id.leftLine);
            View viewR = findViewById(R.id.rightLine);

            // Left orientation shows the left markers and hides the right ones. In right
            // orientation the visibilities from the layout file are kept.
            if (!isRightOrientation) {
                right.setVisibility(View.INVISIBLE);
                viewR.setVisibility(View.INVISIBLE);
                left.setVisibility(View.VISIBLE);
                viewL.setVisibility(View.VISIBLE);
            }
            rebuildGrid();
        } catch (Exception e) {
            Toast.makeText(this, "No Shortcuts Enabled", Toast.LENGTH_SHORT).show();
            finish();
        }

        TextView close = findViewById(R.id.close);
        close.setOnClickListener(new CloseClickListener(this, (byte) 10));
    }


    public final int getMaxColumns() {
        return getMaxColumns(this, prefs);
    }

    /** The same count for any context (the panels lay their shortcuts by it). */
    public static int getMaxColumns(android.content.Context context, SharedPreferences prefs) {
        boolean border = prefs.getBoolean("addBoarder", false);
        int boarderThickness = border ? prefs.getInt("vol_boarder_thickness", 1) : 0;

        // With a border, each slider is 52 dp plus the border thickness.
        float baseSliderWidthDp = 52f + boarderThickness;
        float screenPercent = prefs.getInt("sliderWidth", 100) / 100f;

        Configuration config = context.getResources().getConfiguration();

        int screenWidthDp = config.screenWidthDp;
        if (screenWidthDp <= 0)
            screenWidthDp = Math.round(context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density);

        float itemGap = Math.max(0, prefs.getInt("marginval", 4));

        boolean mergePanel = prefs.getBoolean("mergePanel", false);
        boolean mergeShortcuts = prefs.getBoolean("mergeShortcuts", false);

        int margin = ProfileStore.getSliderSurfaceMargin(prefs);
        int steps = AudioProfilePrefs.computeSteps(margin, margin, mergePanel, mergeShortcuts);

        // Width per element is the slider width plus 8 dp, scaled by the width preference, plus
        // twice the margin (or the merged step value). For example, with defaults, a margin of 4
        // and a 411 dp screen: (407) / (60 + 8) = 5.98, which gives 5.
        float totalElementWidth = Math.max(1f,
                (baseSliderWidthDp + 8f) * screenPercent + (mergeShortcuts ? (float) steps : margin) * 2f);

        // The item gap comes off the screen width once. Merged shortcuts also lose the surface
        // margin on both sides.
        float availableWidth = Math.max(1f,
                screenWidthDp - itemGap - (mergeShortcuts ? margin * 2f : 0f));

        // Always return at least 1
        return Math.max(1, (int) Math.floor(availableWidth / totalElementWidth));
    }

    /**
     * Only the visible items are reordered, and hidden entries keep their positions in the full
     * stored order. For example, with full order a,b,c,d and the visible list now c,a, the result
     * is c,b,a,d.
     */
    public final void saveShortcuts() {
        ArrayList<String> order = new ArrayList<>();
        for (Iterator it = shortcuts.iterator(); it.hasNext(); ) {
            IconItem item = (IconItem) it.next();
            order.add(item.label);
        }

        SharedPreferences.Editor editor = prefs.edit();

        String storageKey =
                "volumeShortcuts" + shortcutKeySuffix;

        // Put the reordered shortcuts back into the slots they held
        // in the full stored order; all other entries keep their place.
        AbstractCollection<String> completeOrder =
                PathUtils.readShortcutOrder(prefs);

        LinkedHashSet<String> visibleShortcuts =
                new LinkedHashSet<>(order);

        // Labels not found in the full order are dropped, so the positions to fill and the labels
        // to place come out equal in number.
        visibleShortcuts.retainAll(completeOrder);

        Iterator<String> reorderedShortcuts =
                visibleShortcuts.iterator();

        LinkedHashSet<String> mergedOrder =
                new LinkedHashSet<>();

        // Each position held by a visible label takes the next label in the new visible order;
        // every other position keeps its entry.
        for (String existingShortcut : completeOrder) {
            mergedOrder.add(
                    visibleShortcuts.contains(existingShortcut)
                            ? reorderedShortcuts.next()
                            : existingShortcut
            );
        }

        // commit() writes synchronously, so the shortcut, tile and widget refreshes that follow
        // read the new order.
        editor.putString(
                storageKey,
                String.join(",", mergedOrder)
        ).commit();

        ProfileStore.refreshShortcutsAndTiles(this);

        VolumePanelWidget.refreshWidgets(this);
    }

    /**
     * All four conditions must hold: prefs is set, per-app mode is on, app levels are used for the
     * active profile, and the current profile is active. An unset prefs gives false.
     */
    public final boolean isProfileActive() {
        return prefs != null
                && AudioProfilePrefs.getPerAppProfilesMode(prefs) != 0
                && AudioProfilePrefs.isUsingAppLevelsForActive(prefs)
                && AudioProfilePrefs.isCurrentProfileActive(prefs);
    }
}
