/*
 * Shows a widget's shortcut action ids as a grid of styled icons and, when finished, returns their
 * current order to the caller. onCreate loads prefs and theme, builds the IconItem list from saved
 * state or the launch intent, finds the GridLayout, settles the column count and then calls
 * rebuildGrid. rebuildGrid reads the shared fields (shortcuts, columns, merged, vertical, prefs)
 * and recreates every cell, attaching drag and long-click listeners to each. finish() puts the ids
 * in the result only once onCreate has completed and the list is non-empty.
 */
package galrotix.volumepanel.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.AudioRecordingService;
import galrotix.volumepanel.widgets.VolumePanelWidget;

import unnamed.CloseClickListener;
import unnamed.BaseActivity;
import unnamed.EqualizerController;
import unnamed.ExplorationHelper;
import unnamed.GridSlot;
import unnamed.IconHelper;
import unnamed.IconItem;
import unnamed.LayoutChangeListener;
import unnamed.PathUtils;
import unnamed.ProfileUtils;
import unnamed.ReorderDragListener;
import unnamed.ShortcutDragListener;
import unnamed.ShortcutMoveListener;
import unnamed.SettingsToggleListener2;
import unnamed.VolumePanelUtils;

public class SortWidgetShortcuts extends BaseActivity {
    /**
     * Sentinel meaning "not an app shortcut" when an action id is parsed for an app index in
     * rebuildGrid.
     */
    public static final int noValue;

    static {
        noValue = 0;
    }

    /**
     * IconItem entries in display order; each label is the action id, and getShortcutIds and
     * indexOfShortcut read these labels.
     */
    public final ArrayList shortcuts = new ArrayList();

    /**
     * Stays null until onCreate finds a GridLayout; rebuildGrid and resetChildAnimations return
     * early while it is null.
     */
    public GridLayout grid;

    /**
     * Main settings file, loaded first in onCreate because the theme choice and every color lookup
     * read it.
     */
    public SharedPreferences prefs;

    /**
     * The main prefs when the widget is merged, otherwise a separate shortcut-targets file; it
     * decides whether the column count is fixed.
     */
    public SharedPreferences targetPrefs;

    /**
     * Taken from the launch intent (default false); horizontal is always set to its inverse.
     */
    public boolean vertical;

    public boolean horizontal;

    /**
     * When true, icon, background and border colors come from panel prefs instead of the activity
     * theme.
     */
    public boolean merged;

    /**
     * Set only as the last step of onCreate, so the early finish() calls for an empty list or
     * missing grid leave the cancelled result untouched.
     */
    public boolean ready;

    /**
     * Current column count; rebuildGrid clamps it to the range 1..computeMaxColumns() before use.
     */
    public int columns;

    /**
     * Result code -1 is RESULT_OK; otherwise the RESULT_CANCELED set at the start of onCreate
     * stands.
     */
    @Override
    public final void finish() {
        if (ready)
            if (!shortcuts.isEmpty()) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("galrotix.volumepanel.extra.SORTED_WIDGET_ACTION_IDS", (getShortcutIds()));
                setResult(-1, resultIntent);
            }
        super.finish();
    }

    /**
     * Uses the smaller screen dimension in dp, falling back to 360 when the configuration reports
     * 0 or less; the vertical branch ignores this width. The result is never below 1.
     */
    public final int computeMaxColumns() {
        SharedPreferences settings = getSharedPreferences("VolPanelSettings", 0);
        Configuration configuration = getResources().getConfiguration();
        int smallestDp = Math.min(configuration.screenWidthDp, configuration.screenHeightDp);
        int widthDp = smallestDp <= 0 ? 360 : smallestDp;
        return Math.max(1, Math.max(1, vertical ? VolumePanelWidget.getVerticalColumns(this, settings) : VolumePanelWidget.getHorizontalColumns(widthDp, settings)));
    }

    /**
     * Fills the columns string resource with the current column count.
     */
    public final void updateColumnsLabel(TextView columnsView) {
        columnsView.setText(getString(R.string.columns, new Object[]{Integer.valueOf(columns)}));
    }

    /**
     * A per-theme key such as vol_backgroundDark wins over plain vol_background, which falls back
     * to the theme's prefTop color; panel transparency is then applied to whichever color was
     * chosen.
     */
    public final int getBackgroundColor() {
        boolean darkTheme = isDarkTheme();
        String prefSuffix = darkTheme ? "Dark" : "Light";
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this, darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        TypedValue typedValue = new TypedValue();
        themeWrapper.getTheme().resolveAttribute(R.attr.prefTop, typedValue, true);
        int color = prefs.contains("vol_background" + prefSuffix) ? prefs.getInt("vol_background" + prefSuffix, typedValue.data) : prefs.getInt("vol_background", typedValue.data);
        return VolumePanelUtils.applyPanelTransparency(color, prefs);
    }

    /**
     * Uses the panel's darkVol and autoDark prefs, unlike onCreate which uses the app-level keys.
     * From API 28 with autoDark (default true) the answer comes from the night-mode check, with
     * the manual preference passed along; below 28 only darkVol counts.
     */
    public final boolean isDarkTheme() {
        boolean darkPref = prefs.getBoolean("darkVol", false);
        boolean autoDark = prefs.getBoolean("autoDark", true);
        if (((Build.VERSION.SDK_INT >= 28)) && autoDark)
            return VolumePanelUtils.isNightMode(getApplicationContext(), darkPref);
        return darkPref;
    }

    /**
     * Same per-theme lookup as getBackgroundColor but against prefIconTint, and with no
     * transparency applied.
     */
    public final int getIconTint() {
        boolean darkTheme = isDarkTheme();
        String prefSuffix = darkTheme ? "Dark" : "Light";
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this, darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        TypedValue typedValue = new TypedValue();
        themeWrapper.getTheme().resolveAttribute(R.attr.prefIconTint, typedValue, true);
        if (prefs.contains("vol_icon_tint" + prefSuffix))
            return prefs.getInt("vol_icon_tint" + prefSuffix, typedValue.data);
        return prefs.getInt("vol_icon_tint", typedValue.data);
    }

    /**
     * Unit 1 is COMPLEX_UNIT_DIP; the cast truncates toward zero, so 1.5 px becomes 1.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(1, dp, getResources().getDisplayMetrics());
    }

    /**
     * Recreates every cell from scratch on each call, so it is safe to call repeatedly after
     * columns or order change. Cell size comes from the usable width divided by the column count;
     * colors depend on merged and the theme.
     */
    public final void rebuildGrid() {
        if (grid == null || shortcuts.isEmpty())
            return;
        // For example columns 0 becomes 1, and columns 8 with a maximum of 5 becomes 5.
        columns = Math.min(computeMaxColumns(), Math.max(1, columns));
        // Span layout is requested only for merged widgets that use it; each returned GridSlot
        // carries item, row, column and span, which the loops below read.
        List layoutSlots = IconHelper.packIcons(shortcuts, columns, (merged && (VolumePanelWidget.usesSpanLayout(this))), new ExplorationHelper(this, (byte) 4));
        // Row count is the highest slot row plus one, and at least 1 even if no slots come back.
        int rows = 1;
        Iterator slotIterator = layoutSlots.iterator();
        GridSlot slot;
        while (slotIterator.hasNext()) {
            slot = (GridSlot) slotIterator.next();
            rows = Math.max(rows, slot.row + 1);
        }
        if (grid != null)
            if (merged && prefs.getBoolean((!vertical ? "horizontalMergeShortcuts" : "mergeShortcuts"), !vertical)) {
                int iconTint = getIconTint();
                int backgroundColor = getBackgroundColor();
                String themeSuffix = isDarkTheme() ? "Dark" : "Light";
                int mergedBoarderTint = prefs.getInt("vol_boarder_tint" + themeSuffix, iconTint);
                // Border width is 0 unless addBoarder is set; the thickness pref is raised to at
                // least 1 dp.
                int mergedBoarderWidth = !prefs.getBoolean("addBoarder", false) ? 0 : dpToPx(Math.max(1, prefs.getInt("vol_boarder_thickness", 1)));
                Drawable background = getDrawable(R.drawable.round_back_vol);
                if (background instanceof GradientDrawable) {
                    // mutate() keeps these stroke and color changes from reaching other drawables
                    // loaded from the same resource.
                    GradientDrawable gradient = (GradientDrawable) background.mutate();
                    gradient.setStroke(mergedBoarderWidth, mergedBoarderTint);
                    gradient.setColor(backgroundColor);
                    grid.setBackground(gradient);
                }
            } else
                grid.setBackground(null);
        // Old cells are removed before the grid dimensions change and the new cells are added.
        grid.removeAllViews();
        grid.setColumnCount(columns);
        grid.setRowCount(rows);
        int renderColumns = Math.max(1, columns);
        // Before the first layout pass the parent width is 0, so screen width in px minus 32 dp is
        // used instead; for example 400 dp at density 2.5 gives 1000 − 80 = 920.
        View parent = (View) grid.getParent();
        int parentWidth = parent.getWidth();
        if ((parentWidth <= 0))
            parentWidth = Math.round(getResources().getConfiguration().screenWidthDp * (getResources().getDisplayMetrics().density)) - dpToPx(32);
        int available = parentWidth - ((parent.getPaddingLeft() + parent.getPaddingRight()) + grid.getPaddingLeft() + grid.getPaddingRight());
        // Side views that are not GONE (visibility 8) take their width and horizontal margins off
        // the usable width; onCreate hides all four, so normally nothing is subtracted.
        int[] sideIds = new int[]{R.id.left, R.id.leftLine, R.id.right, R.id.rightLine};
        int sideIndex = 0;
        while (sideIndex < (sideIds.length)) {
            View sideView = findViewById(sideIds[sideIndex]);
            if (!(sideView.getVisibility() == 8)) {
                ViewGroup.MarginLayoutParams sideParams = (ViewGroup.MarginLayoutParams) sideView.getLayoutParams();
                available = available - ((Math.max(0, sideParams.width) + sideParams.leftMargin) + sideParams.rightMargin);
            }
            sideIndex++;
        }
        // Example at density 2 with 600 px usable and 5 columns: cell width min(144, 120) = 120,
        // margin min(8, max(2, 10)) = 8, and the height bound 120 − 16 = 104.
        int cellWidth = Math.max(1, Math.min(dpToPx(72), available / renderColumns));
        int cellMargin = Math.min(dpToPx(4), Math.max(dpToPx(1), (cellWidth / 12)));
        int iconSizeLimit = Math.max(1, (cellWidth - (cellMargin * 2)));
        Iterator shortcutIterator = layoutSlots.iterator();
        while (shortcutIterator.hasNext()) {
            GridSlot layoutSlot = (GridSlot) shortcutIterator.next();
            IconItem item = (IconItem) layoutSlot.item;
            int span = layoutSlot.span;
            // Forced LTR so cell contents do not mirror; orientation 0 is horizontal and gravity
            // 17 is CENTER.
            LinearLayout iconContainer = new LinearLayout(this);
            iconContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            iconContainer.setOrientation(0);
            iconContainer.setGravity(17);
            iconContainer.setClipChildren(false);
            iconContainer.setClipToPadding(false);
            iconContainer.setElevation(dpToPx(4));
            iconContainer.setLongClickable(true);
            int iconColor;
            // Merged widgets take the panel tint from prefs; otherwise the activity theme's
            // prefIconTint is used.
            if (merged) {
                iconColor = getIconTint();
            } else {
                TypedValue tintValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.prefIconTint, tintValue, true);
                iconColor = tintValue.data;
            }
            // A separate "off" tint exists only for merged widgets; otherwise on and off share one
            // color.
            int offIconColor = merged ? VolumePanelUtils.resolveOffIconTint(prefs, isDarkTheme() ? "Dark" : "Light", iconColor) : iconColor;
            int containerColor;
            if (merged) {
                containerColor = getBackgroundColor();
            } else {
                TypedValue backValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.prefBack, backValue, true);
                containerColor = backValue.data;
            }
            int containerBoarderTint = merged ? prefs.getInt("vol_boarder_tint" + (isDarkTheme() ? "Dark" : "Light"), iconColor) : iconColor;
            // Merged cells follow the addBoarder prefs (0 when unset); unmerged cells always get a
            // 1 dp border in the icon color.
            int containerBoarderWidth = merged ? !prefs.getBoolean("addBoarder", false) ? 0 : dpToPx(Math.max(1, prefs.getInt("vol_boarder_thickness", 1))) : dpToPx(1);
            // Merged shortcuts share the grid background, so cells get none of their own
            if (merged && prefs.getBoolean(!vertical ? "horizontalMergeShortcuts" : "mergeShortcuts", !vertical))
                iconContainer.setBackground(null);
            else {
                Drawable boarderDrawable = getDrawable(R.drawable.round_back_vol);
                if (boarderDrawable instanceof GradientDrawable) {
                    GradientDrawable gradient = (GradientDrawable) boarderDrawable.mutate();
                    gradient.setStroke(containerBoarderWidth, containerBoarderTint);
                    gradient.setColor(containerColor);
                    iconContainer.setBackground(gradient);
                }
            }
            String action = item.label;
            boolean profilesShortcut = "profiles".equals(action);
            // A profiles shortcut spanning more than one column becomes a row of icon, label and
            // an optional usage icon; a single-span profiles cell falls through to the plain icon
            // path.
            if (profilesShortcut && (span > 1)) {
                int profileIconSize = dpToPx(40);
                // The icon is limited to half the height bound; with a 104 px bound at density 2
                // that is min(80, 52) = 52.
                int profileIconSizeLimit = Math.max(1, (iconSizeLimit / 2));
                int profileIconSize2 = Math.min(profileIconSize, profileIconSizeLimit);
                ImageView profileIcon = new ImageView(this);
                profileIcon.setImageDrawable(VolumePanelWidget.getShortcutIcon(this, action));
                profileIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                profileIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                // Profiles mode 0, the case shown with the "off" label, dims the icon to 45%.
                profileIcon.setAlpha((ProfileUtils.getPerAppProfilesMode(prefs) == 0 ? 0.45F : 1.0F));
                iconContainer.addView(profileIcon, new LinearLayout.LayoutParams(profileIconSize2, iconSizeLimit));
                TextView profileText = new TextView(this);
                // Three labels: the off text for mode 0, the app text when app levels are in use
                // and the current profile is active, and the standard text for anything else; both
                // named forms include the active profile name.
                String profileLabel = ProfileUtils.getPerAppProfilesMode(prefs) == 0 ? getString(R.string.audio_profiles_shortcut_off) : ((ProfileUtils.getPerAppProfilesMode(prefs) != 0) && (ProfileUtils.isUsingAppLevelsForActive(prefs)) && (ProfileUtils.isCurrentProfileActive(prefs)) ? getString(R.string.audio_profiles_shortcut_app, ProfileUtils.getActiveProfileName(this, prefs)) : getString(R.string.audio_profiles_shortcut_standard, ProfileUtils.getActiveProfileName(this, prefs)));
                profileText.setText(profileLabel);
                profileText.setTextColor(iconColor);
                VolumePanelUtils.applyTextSize(profileText, prefs, 10.0F, true);
                profileText.setGravity(17);
                profileText.setSingleLine(true);
                profileText.setEllipsize(TextUtils.TruncateAt.END);
                profileText.setPadding(dpToPx(4), 0, dpToPx(4), 0);
                // Width 0 with weight 1 lets the label take the space left between the icons; -1
                // is MATCH_PARENT height.
                iconContainer.addView(profileText, new LinearLayout.LayoutParams(0, -1, 1.0F));
                // Same condition that picked the app label above, so the usage icon appears only
                // beside that text.
                boolean showProfileUsage = (ProfileUtils.getPerAppProfilesMode(prefs) != 0) && (ProfileUtils.isUsingAppLevelsForActive(prefs)) && (ProfileUtils.isCurrentProfileActive(prefs));
                if (showProfileUsage) {
                    ImageView usageIcon = new ImageView(this);
                    usageIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    usageIcon.setImageDrawable(ProfileUtils.getProfileIcon(this, prefs));
                    usageIcon.clearColorFilter();
                    usageIcon.setAlpha(1.0F);
                    // Width is half the height bound, capped at 36 dp; the end margin is a twelfth
                    // of the bound, capped at 4 dp.
                    LinearLayout.LayoutParams usageParams = new LinearLayout.LayoutParams(Math.min(dpToPx(36), Math.max(1, (iconSizeLimit / 2))), iconSizeLimit);
                    usageParams.setMarginEnd(Math.min(dpToPx(4), Math.max(0, (iconSizeLimit / 12))));
                    iconContainer.addView(usageIcon, usageParams);
                }
            } else {
                // Example with a 104 px bound at density 2: icon size min(104, 104) = 104 and
                // padding min(20, 20) = 20.
                int iconSize = Math.min(dpToPx(52), iconSizeLimit);
                int iconPadding = Math.min(dpToPx(10), Math.max(0, (iconSize / 5)));
                ImageView iconView = new ImageView(this);
                iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                Drawable shortcutIcon = VolumePanelWidget.getShortcutIcon(this, action);
                if (shortcutIcon != null)
                    iconView.setImageDrawable(shortcutIcon);
                else
                    iconView.setImageResource(R.drawable.sliders);
                // "app3" gives 3; "app11" is out of 1..10 and "appX" or a bare "app" throw
                // NumberFormatException, all resetting to noValue.
                int appShortcutNumber = noValue;
                try {
                    if (action != null) {
                        if (action.startsWith("app")) {
                            appShortcutNumber = Integer.parseInt(action.substring(3));
                            if ((appShortcutNumber < 1) || (appShortcutNumber > 10))
                                appShortcutNumber = noValue;
                        }
                    }
                } catch (NumberFormatException ignored) {
                    appShortcutNumber = noValue;
                }
                // App shortcuts (app1..app10) keep their own untinted icon
                if (appShortcutNumber > 0) {
                    iconView.clearColorFilter();
                    iconView.setAlpha(1.0F);
                    iconView.setImageAlpha(255);
                } else {
                    // Only toggle shortcuts and rotate switch between the on and off colors;
                    // rotate reads the system accelerometer_rotation setting (1 means on), other
                    // toggles ask isShortcutActive, and every other action uses iconColor.
                    int stateColor = ((VolumePanelWidget.isToggleShortcut(action)) || ("rotate".equals(action)) ? ("rotate".equals(action) ? (Settings.System.getInt(getContentResolver(), "accelerometer_rotation", 0)) == 1 : (VolumePanelWidget.isShortcutActive(this, action))) ? iconColor : offIconColor : iconColor);
                    if ("recording".equals(action) && AudioRecordingService.isRecordingActive())
                        stateColor = getColor(R.color.red);
                    // The filter gets the color as fully opaque RGB while its alpha is applied
                    // separately as image alpha, so a translucent tint still shows.
                    iconView.setColorFilter(Color.rgb(Color.red(stateColor), Color.green(stateColor), Color.blue(stateColor)), PorterDuff.Mode.SRC_IN);
                    iconView.setImageAlpha(Color.alpha(stateColor));
                    if (("equalizer".equals(action)) && !(EqualizerController.isEqualizerEnabled(prefs))) {
                        // A disabled equalizer scales the tint alpha by 0.55; for example 200
                        // becomes 110.
                        int inactiveAlpha = Math.round(Color.alpha(stateColor) * 0.55F);
                        iconView.setImageAlpha(inactiveAlpha);
                    }
                    // A single-span profiles cell with profiles mode 0 dims the whole view,
                    // matching the wide-cell case above.
                    if ((profilesShortcut) && (ProfileUtils.getPerAppProfilesMode(prefs) == 0)) {
                        iconView.setAlpha(0.45F);
                    }
                }
                iconContainer.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
            }
            iconContainer.setContentDescription(action);
            // The action id is also stored as a tag under the gridView id on the cell.
            iconContainer.setTag(R.id.gridView, action);
            iconContainer.setOnLongClickListener(new ShortcutDragListener(this, item, (byte) 1));
            iconContainer.setOnDragListener(new ReorderDragListener(this, (byte) 1));
            // The column spec spans the slot's width in columns; the width covers that many cells
            // minus this cell's own margins, for example span 2 with cell 120 and margin 8 gives
            // 224.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(layoutSlot.row), GridLayout.spec(layoutSlot.column, span));
            params.width = Math.max(1, ((cellWidth * span) - (cellMargin * 2)));
            params.height = iconSizeLimit;
            params.setMargins(cellMargin, cellMargin, cellMargin, cellMargin);
            // 0b1110111 is 0x77, Gravity.FILL, so the cell fills its grid area both ways.
            params.setGravity(0b1110111);
            grid.addView(iconContainer, params);
        }
        grid.requestLayout();
    }

    /**
     * Puts alpha and both scale factors of every current cell back to 1.
     */
    public final void resetChildAnimations() {
        if (grid == null)
            return;
        int childIndex = 0;
        while (childIndex < (grid.getChildCount())) {
            View child = grid.getChildAt(childIndex);
            child.setAlpha(1.0F);
            child.setScaleX(1.0F);
            child.setScaleY(1.0F);
            childIndex++;
        }
    }

    /**
     * Linear search over labels; returns the first match if ids repeat, and -1 for null or unknown
     * ids.
     */
    public final int indexOfShortcut(String actionId) {
        if (actionId == null)
            return -1;
        int index = 0;
        while (index < (shortcuts.size())) {
            if ((actionId.equals((((IconItem) shortcuts.get(index)).label))))
                return index;
            index++;
        }
        return -1;
    }

    /**
     * Snapshot of labels in current order, used for the activity result, saved state and the
     * default column count.
     */
    public final String[] getShortcutIds() {
        String[] ids = new String[shortcuts.size()];
        int index = 0;
        while (index < (shortcuts.size())) {
            ids[index] = ((IconItem) shortcuts.get(index)).label;
            index++;
        }
        return ids;
    }

    /**
     * The theme must be set before super.onCreate and setContentView to apply to the inflated
     * views; it uses the app-level appDark and autoDarkApp keys rather than the panel ones.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        prefs = getSharedPreferences("VolPanelSettings", 0);
        boolean dark = prefs.getBoolean("appDark", true);
        boolean autoDark = prefs.getBoolean("autoDarkApp", true);
        if (((Build.VERSION.SDK_INT >= 28)) && autoDark)
            dark = VolumePanelUtils.isNightMode(getApplicationContext(), dark);
        setTheme(dark ? R.style.TransparentThemeDark : R.style.TransparentTheme);
        super.onCreate(savedInstanceState);
        // Default result is RESULT_CANCELED until finish() replaces it.
        setResult(0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Flag 2 is FLAG_DIM_BEHIND, so the 0.25 dim amount takes effect behind the window.
        params.dimAmount = 0.25F;
        getWindow().addFlags(2);
        getWindow().setAttributes(params);
        setContentView(R.layout.sort_shorts);
        ProfileUtils.setShadowColors(this, findViewById(R.id.main));
        // Layout direction 1 is RTL; RTL locales other than Arabic get the root forced to LTR,
        // while Arabic keeps RTL.
        boolean rtl = getResources().getConfiguration().getLayoutDirection() == 1;
        boolean arabic = Locale.getDefault().getLanguage().equals("ar");
        View rootView = findViewById(R.id.main);
        if (((rootView != null) && rtl) && !arabic)
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // These side views are hidden here, which is why rebuildGrid normally subtracts nothing
        // for them.
        int[] hiddenIds = new int[]{R.id.left, R.id.leftLine, R.id.right, R.id.rightLine};
        int hiddenIndex = 0;
        while (hiddenIndex < (hiddenIds.length)) {
            View hiddenView = findViewById(hiddenIds[hiddenIndex]);
            if (hiddenView != null)
                hiddenView.setVisibility(View.GONE);
            hiddenIndex++;
        }
        TextView title = findViewById(R.id.value);
        if (title != null)
            title.setText(R.string.widget_order_shortcuts);
        // Saved state takes priority over the intent, so the user's order survives recreation.
        String[] initialIds = (savedInstanceState != null ? savedInstanceState.getStringArray("widgetShortcutActionIds") : getIntent().getStringArrayExtra("galrotix.volumepanel.extra.WIDGET_ACTION_IDS"));
        if (initialIds != null) {
            int initialIndex = 0;
            while (initialIndex < (initialIds.length)) {
                String actionId = initialIds[initialIndex];
                // Null and blank ids are skipped; app shortcuts build their icon from the icon
                // pack and their index, others from their resource id, and a null icon falls back
                // to the sliders drawable.
                if ((actionId != null) && (!(actionId.trim().isEmpty()))) {
                    int appShortcutNumber = VolumePanelWidget.shortcutAppIndex(actionId);
                    Icon icon = appShortcutNumber > 0 ? PathUtils.createShortcutIcon(this, VolumePanelWidget.getShortcutIconPack(this), appShortcutNumber) : android.graphics.drawable.Icon.createWithResource(this, VolumePanelWidget.getShortcutResId(this, actionId));
                    if (icon == null)
                        icon = android.graphics.drawable.Icon.createWithResource(this, R.drawable.sliders);
                    shortcuts.add(new IconItem(icon, actionId));
                }
                initialIndex++;
            }
        }
        // Returning here leaves ready false, so the caller gets the cancelled result.
        if (shortcuts.isEmpty()) {
            finish();
            return;
        }
        View gridView = findViewById(R.id.gridView);
        if (!(gridView instanceof GridLayout)) {
            Log.e("SortWidgetShortcuts", "Shortcut sorter layout is missing its GridLayout");
            finish();
            return;
        }
        grid = (GridLayout) gridView;
        grid.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        ((View) grid.getParent()).addOnLayoutChangeListener(new LayoutChangeListener(this, (byte) 2));
        // merged and vertical are set before any column count is computed, since computeMaxColumns
        // and the prefs choice read them.
        merged = VolumePanelWidget.isMergedWidget(this);
        vertical = getIntent().getBooleanExtra("galrotix.volumepanel.extra.WIDGET_SHORTCUT_VERTICAL", false);
        targetPrefs = (merged ? prefs : getSharedPreferences("VolumePanelWidgetShortcutTargets", 0));
        horizontal = !vertical;
        // Migration runs before hasFixedColumnCount reads targetPrefs.
        IconHelper.migratePrefs(targetPrefs);
        // The intent's column count is used only when COLUMNS is given and VERTICAL is absent,
        // clamped to 1..shortcuts.size(); with 6 shortcuts, 10 becomes 6 and 0 becomes 1.
        // Otherwise a default is capped by computeMaxColumns, and rebuildGrid clamps either result
        // again.
        if ((!(getIntent().hasExtra("galrotix.volumepanel.extra.WIDGET_SHORTCUT_COLUMNS"))) || (getIntent().hasExtra("galrotix.volumepanel.extra.WIDGET_SHORTCUT_VERTICAL")))
            columns = Math.max(1, Math.min(computeMaxColumns(), VolumePanelWidget.getDefaultColumns(this, vertical, getShortcutIds())));
        else
            columns = Math.min(shortcuts.size(), Math.max(1, (getIntent().getIntExtra("galrotix.volumepanel.extra.WIDGET_SHORTCUT_COLUMNS", shortcuts.size()))));
        CheckBox autoFitBox = findViewById(R.id.autoFit);
        View columnsControl = findViewById(R.id.toggleCont);
        TextView columnsLabel = findViewById(R.id.columns);
        ImageView plusView = findViewById(R.id.plus);
        ImageView minusView = findViewById(R.id.minus);
        // Controls are wired only when all five views exist; the checkbox is checked for auto-fit
        // and the +/- row shows only for a fixed count.
        if (((autoFitBox != null) && (columnsControl != null)) && (columnsLabel != null)) {
            if ((plusView != null) && (minusView != null)) {
                boolean manualColumns = IconHelper.hasFixedColumnCount(targetPrefs, horizontal);
                autoFitBox.setChecked(!manualColumns);
                columnsControl.setVisibility(manualColumns ? View.VISIBLE : View.GONE);
                updateColumnsLabel(columnsLabel);
                autoFitBox.setOnCheckedChangeListener(new SettingsToggleListener2(this, columnsLabel, columnsControl, (byte) 0));
                plusView.setOnClickListener(new ShortcutMoveListener(this, autoFitBox, columnsLabel, (byte) 0));
                minusView.setOnClickListener(new ShortcutMoveListener(this, autoFitBox, columnsLabel, (byte) 1));
            }
        }
        // Runs only after columns, merged and vertical are known, since the layout reads them.
        rebuildGrid();
        View closeButton = findViewById(R.id.close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new CloseClickListener(this, (byte) 11));
        }
        ready = true;
    }

    /**
     * Stores the current order under the key onCreate reads back on recreation.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putStringArray("widgetShortcutActionIds", getShortcutIds());
        super.onSaveInstanceState(outState);
    }
}
