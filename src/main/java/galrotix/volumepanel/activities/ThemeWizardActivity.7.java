package galrotix.volumepanel.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import java.util.HashSet;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;
import unnamed.ProFeatureClickListener;
import unnamed.PrefUtils;
import unnamed.DismissDialogListener;
import unnamed.SoftGlowDrawable;
import unnamed.DisableReceiver;
import unnamed.MediaShortcutTask;
import unnamed.IndexCallback;
import unnamed.Dispatcher;
import unnamed.AudioProfilePrefs;
import unnamed.ContextHolder;
import unnamed.ThemeWizardTask;
import unnamed.ThemeWizardListener;
import unnamed.ActionClickListener2;
import unnamed.BluetoothPermissionUtils;
import unnamed.ActionClickListener3;
import unnamed.LocalBroadcastHelper;
import unnamed.ThemeRadioListener;
import unnamed.AudioUtils;
import unnamed.ThemeRowListener;
import unnamed.ActionClickListener4;

// This file holds one section of a large class: the code that builds the theme wizard's
// screens, its sections, sliders and radio groups, and the preview window. Members that
// live in other sections, and that this section uses, are listed here:
//   public static void handleSpecialKey(String key)
//   public final void applyThemeTextColor(TextView view, int attr, int fallback)
//   public final LinearLayout createCardLayout()
//   public final TextView createSummaryView(String text)
//   public final TextView createLabel(String key)
//   public final int dpToPx(int dp)
//   public final int resolveThemeColour(int attr, int fallback)
//   public final void showPreviewOverlay()
//   public final void addIcon(LinearLayout layout, int iconRes)
//   public final int getSlideTint(String key)
//   public final void refreshPreviewLayout()
//   public final void addSectionView(LinearLayout parent, LinearLayout child)
//   public final int getPanelPosition(boolean landscape)
//   public final void addSimpleSlider(LinearLayout layout, String key, SliderAction action, int max, int value, int step, IndexCallback callback)
//   public final int getPreferenceIcon(String key)
//   public final String getSummaryForKey(String key, boolean enabled)
//   public final int getStepIcon()
//   public final void appendProBadge(TextView view, String badge)
public class ThemeWizardActivity extends ContextHolder {
    public WindowManager.LayoutParams windowParams;
    public ImageView previewImage;
    public boolean restoredState;
    public Dialog activeDialog;
    public SharedPreferences appPrefs;
    public SharedPreferences themePrefs2;
    public SharedPreferences wizardPrefs;
    public LocalBroadcastHelper broadcastHelper;
    public LinearLayout contentLayout;
    public Bitmap previewBitmap;
    public WindowManager windowManager;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final HashSet changedKeys = new HashSet<>();
    public final HashSet visitedKeys = new HashSet<>();
    public final ThemeWizardTask refreshTask = new ThemeWizardTask(this, (byte) 3);
    public final ThemeWizardTask rebuildTask = new ThemeWizardTask(this, (byte) 4);
    public final ThemeWizardTask previewTask = new ThemeWizardTask(this, (byte) 5);
    public final DisableReceiver disableReceiver = new DisableReceiver(this, (byte) 5);
    public int wizardStep = 0;
    public boolean themeChanged = false;
    public float previewProgress = -1.0F;
    public int previewOverlayType = -1;
    public boolean autoDarkEnabled = false;
    public boolean presetsChanged = false;
    public boolean editingDark = false;
    public boolean exiting = false;

    public final int countEnabledPanels() {
        // Panels and defaults are paired by index; both arrays must keep the same length and
        // order.
        String[] panels = {"showRingPanel", "showAlarmPanel", "showNotif", "alwaysCall",
                "showSysPanel", "showbrightPanel", "showMediaController"};
        boolean[] defaults = {true, true, false, false, false, false, false};
        // Starts at 1, so one panel is always counted; the result is 1 to 8. With no stored
        // values, ring and alarm default on, giving 3.
        int count = 1;
        for (int i = 0; i < panels.length; i++) {
            if (themePrefs2.getBoolean(panels[i], defaults[i])) count++;
        }
        return count;
    }

    public final void showRandomColoursDialog(int[] colours) {
        Dialog dialog = AudioProfilePrefs.createDialog(this, AudioUtils.getDrawable(this, R.drawable.ic_color_lens_black_24dp),
                getString(R.string.randomised_colours_title), getString(R.string.randomised_colours_apply_all_message),
                getString(R.string.apply_to_all_elements), getString(R.string.only_this_element), null, false);
        ((TextView) dialog.findViewById(R.id.yesButton)).setOnClickListener(new ActionClickListener3(this, dialog, colours, (byte) 3));
        ((TextView) dialog.findViewById(R.id.noButton)).setOnClickListener(new DismissDialogListener(dialog, (byte) 7));
        dialog.show();
    }

    public final void addSection(LinearLayout parent, String summaryKey, String preferenceKey,
            boolean expanded, Runnable click, int iconRes) {
        addExpandableSection(parent, summaryKey, preferenceKey, expanded, click, iconRes, null, false);
    }

    public final int countEnabledShortcuts() {
        // Keys and defaults are paired by index. With no stored values, showRing and showVp add 2
        // to the base count.
        String[] keys = {"showRing", "showVp", "showAudioOutput", "showMute",
                "showMediaRewindShortcut", "showMediaForwardShortcut", "showShot",
                "showPower", "showLockA", "showSplit", "showLiveCap", "showOrient",
                "showAssistant", "showFlashlight", "showBluetooth", "showProfileShortcut",
                "showEqualizerShortcut", "showMediaBoostShortcut"};
        boolean[] defaults = {true, true, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false};
        int count = BluetoothPermissionUtils.countBaseShortcuts(themePrefs2);
        for (int i = 0; i < keys.length; i++) {
            if (themePrefs2.getBoolean(keys[i], defaults[i])) count++;
        }
        return count;
    }

    public final void showProUpsell(String feature, Runnable enabledAction) {
        // A null feature always gets the upsell dialog. The return after show() keeps
        // enabledAction from running on that path.
        if (feature == null || !AudioProfilePrefs.isFeatureEnabled(this, feature)) {
            handleSpecialKey(feature);
            String message = getString(R.string.paid_pro_feature_message);
            final Dialog dialog = AudioProfilePrefs.createDialog(this,
                    AudioUtils.getDrawable(this, R.drawable.sliders),
                    getString(R.string.pro),
                    message,
                    getString(R.string.close),
                    null,
                    null,
                    false);
            final TextView closeButton = dialog.findViewById(R.id.yesButton);
            if (closeButton != null) {
                closeButton.setOnClickListener(new ProFeatureClickListener(this, dialog, feature, enabledAction));
            }
            dialog.show();
            return;
        }
        // Enabled features run their action on the UI thread.
        runOnUiThread(new MediaShortcutTask(this, feature, enabledAction, (byte) 6));
    }

    public final void addExpandableSection(LinearLayout parent, String key, String preferenceKey,
            boolean expanded, Runnable click, int iconRes, String proHint, boolean showExpander) {
        LinearLayout card = createCardLayout();
        card.setOrientation(LinearLayout.VERTICAL);
        card.setSelected(expanded);

        // The icon falls back from the explicit resource to the preference icon to the step icon.
        // If all are 0, the title is added without an icon row.
        int resolvedIcon = iconRes != 0 ? iconRes : getPreferenceIcon(key);
        if (resolvedIcon == 0) resolvedIcon = getStepIcon();
        TextView title = createLabel(key);
        appendProBadge(title, proHint);

        if (showExpander) {
            Drawable arrow = AudioUtils.getDrawable(this,
                    expanded ? R.drawable.ic_keyboard_arrow_up_black_24dp
                            : R.drawable.ic_keyboard_arrow_down_black_24dp);
            if (arrow != null) {
                // mutate() keeps the tint from changing other users of the same arrow drawable.
                arrow = arrow.mutate();
                arrow.setTint(title.getCurrentTextColor());
            }
            title.setCompoundDrawablePadding(dpToPx(8));
            title.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null);
        }
        if (resolvedIcon != 0) {
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            addIcon(row, resolvedIcon);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            card.addView(row);
        } else card.addView(title);

        // A missing summary is looked up from the key. If it is still null, no summary view and no
        // description suffix are added.
        if (preferenceKey == null) preferenceKey = getSummaryForKey(key, false);
        String contentDescription = preferenceKey;
        if (preferenceKey != null) {
            TextView summary = createSummaryView(preferenceKey);
            LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            summaryParams.topMargin = dpToPx(6);
            // The 36 dp start margin lines the summary up with the title text beside the icon.
            if (resolvedIcon != 0) summaryParams.setMarginStart(dpToPx(36));
            card.addView(summary, summaryParams);
        }
        if (showExpander) {
            // The arrow and description reflect expanded as passed in, so the section must be
            // rebuilt to show a toggled state.
            card.setContentDescription(getString(expanded ? R.string.theme_collapse_section : R.string.theme_expand_section, key) +
                    (contentDescription == null ? "" : ". " + contentDescription));
        }

        // Cards without a click action stay non-clickable and non-focusable.
        if (click != null) {
            card.setClickable(true);
            card.setFocusable(true);
            card.setOnClickListener(new ActionClickListener2(click, (byte) 3));
        }
        addSectionView(parent, card);
    }

    public final int getSlideTintOff(String bundleName) {
        int base = getSlideTint(bundleName);
        // The default is the slide tint at alpha 155 of 255. For example, 0xFF112233 becomes
        // 0x9B112233.
        int fallback = Color.argb(155, Color.red(base), Color.green(base), Color.blue(base));
        return themePrefs2.getInt("slideTintOff" + bundleName, fallback);
    }

    public final boolean saveWizardProgress(int step) {
        // Reports failure when the preferences are not yet available.
        if (wizardPrefs == null) return false;
        // clear() drops every other key in wizardPrefs before the progress is written. commit()
        // writes synchronously and returns whether the write succeeded.
        return wizardPrefs.edit()
                .clear()
                .putBoolean("theme_wizard_in_progress", true)
                .putInt("theme_wizard_step", step)
                .putInt("theme_wizard_flow_version", 3)
                .commit();
    }

    public final void addColourSwatches(LinearLayout parent, String[] bundleNames,
            int[] colours, String[] labels, boolean enabled) {
        // Mismatched array lengths add nothing at all.
        if (bundleNames.length != colours.length || bundleNames.length != labels.length) return;
        LinearLayout card = createCardLayout();
        card.setGravity(Gravity.CENTER);
        // Disabled cards are GONE, so the reduced alpha only shows if visibility is changed later.
        card.setVisibility(enabled ? View.VISIBLE : View.GONE);
        card.setEnabled(enabled);
        card.setAlpha(enabled ? 1f : 0.45f);
        for (int i = 0; i < bundleNames.length; i++) {
            final String bundleName = bundleNames[i];
            final int currentColour = colours[i];
            final String colourLabel = labels[i];
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER);
            column.setPadding(dpToPx(4), dpToPx(2), dpToPx(4), dpToPx(2));
            View preview = new View(this);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(currentColour);
            drawable.setCornerRadius(dpToPx(8));
            drawable.setStroke(dpToPx(2), Color.WHITE);
            preview.setBackground(drawable);
            column.addView(preview, new LinearLayout.LayoutParams(dpToPx(42), dpToPx(42)));
            // The visible label is the bundle name; colourLabel only reaches the click listener.
            TextView label = createSummaryView(bundleName);
            label.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            labelParams.topMargin = dpToPx(5);
            column.addView(label, labelParams);
            View swatch = column;
            if (enabled) {
                swatch.setClickable(true);
                swatch.setOnClickListener(new ThemeRowListener(this, bundleName, currentColour, colourLabel, (byte) 0));
            }
            // Weight 1 with width 0 gives every swatch an equal share of the row.
            card.addView(swatch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        addSectionView(parent, card);
    }

    public final int getSliderBackGradMid(String bundleName) {
        // The fallback chain is sliderBackGradMid, then sliderBackGradStart, then slideTintOff,
        // then the slide tint at alpha 155.
        return themePrefs2.getInt("sliderBackGradMid" + bundleName, getSliderBackGradStart(bundleName));
    }

    public final void stopVolumePanels() {
        // The flag is reset before stopping, so repeated calls stop the services only once per
        // change.
        if (!presetsChanged) return;
        presetsChanged = false;
        // Each stop is guarded on its own so a failure on one service still lets the other be
        // stopped.
        try { stopService(new Intent(this, VolumePanel.class)); } catch (RuntimeException ignored) {}
        try { stopService(new Intent(this, VolumePanelHorizontal.class)); } catch (RuntimeException ignored) {}
    }

    public final void addSliderRow(LinearLayout parent, String bundleName, int colour,
            String sliderName, boolean enabled) {
        LinearLayout card = createCardLayout();
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setVisibility(enabled ? View.VISIBLE : View.GONE);
        card.setEnabled(enabled);
        card.setAlpha(enabled ? 1f : 0.45f);
        // Only enabled rows react to clicks.
        if (enabled) {
            card.setClickable(true);
            card.setOnClickListener(new ThemeRowListener(this, bundleName, colour, sliderName, (byte) 1));
        }
        int iconRes = getPreferenceIcon(bundleName);
        if (iconRes == 0) iconRes = getStepIcon();
        addIcon(card, iconRes);
        LinearLayout textColumn = new LinearLayout(this);
        textColumn.setOrientation(LinearLayout.VERTICAL);
        textColumn.addView(createLabel(bundleName));
        String summary = getSummaryForKey(bundleName, false);
        if (summary != null) {
            TextView summaryView = createSummaryView(summary);
            LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            summaryParams.topMargin = dpToPx(5);
            textColumn.addView(summaryView, summaryParams);
        }
        card.addView(textColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        View preview = new View(this);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(colour);
        drawable.setCornerRadius(dpToPx(8));
        drawable.setStroke(dpToPx(2), Color.WHITE);
        preview.setBackground(drawable);
        card.addView(preview, new LinearLayout.LayoutParams(dpToPx(42), dpToPx(42)));
        addSectionView(parent, card);
    }

    public final int getSliderBackGradStart(String bundleName) {
        return themePrefs2.getInt("sliderBackGradStart" + bundleName, getSlideTintOff(bundleName));
    }

    public final void addSliderControl(String preferenceKey, int labelRes) {
        // The slider runs from 0 to 100 and starts at the stored glow strength.
        addSimpleSlider(contentLayout, getString(labelRes), new Dispatcher(labelRes, this), 100, SoftGlowDrawable.getGlowStrength(themePrefs2, preferenceKey), 0, new ThemeWizardListener(this, preferenceKey, (byte) 3));
    }

    public final int getVolFillBorderTint(String bundleName) {
        int defaultColour = getSlideTint(bundleName);
        return themePrefs2.getInt("vol_fill_boarder_tint" + bundleName, defaultColour);
    }

    public final void startQuickSettingsService() {
        // The service is started only while the accessibility service is running.
        if (!AudioProfilePrefs.isAccessibilityServiceRunning(getApplicationContext())) return;
        try { startService(new Intent(this, QSAccService.class)); } catch (RuntimeException ignored) {}
    }

    public final void addButton(LinearLayout parent, String label, int gravity, Runnable action) {
        TextView button = createSummaryView(label);
        button.setGravity(gravity | Gravity.CENTER_VERTICAL);
        // The 48 dp minimum height keeps the button a usable touch target.
        button.setMinHeight(dpToPx(48));
        button.setPadding(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4));
        button.setFocusable(true);
        button.setOnClickListener(new ActionClickListener4(this, action, (byte) 7));
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public final int getGradientEnd(String bundleName) {
        int defaultColour = getVolFillBorderTint(bundleName);
        int gradStart = themePrefs2.getInt("gradStart" + bundleName, defaultColour);
        int gradMid = themePrefs2.getInt("gradMid" + bundleName, gradStart);
        int gradEnd = themePrefs2.getInt("gradEnd" + bundleName, gradMid);
        // Each unset key falls back to the previous stop: sliderBorderGradEnd, gradEnd, gradMid,
        // gradStart, vol_fill_boarder_tint, slide tint. The key strings must match the stored ones
        // exactly, or saved values are lost.
        return themePrefs2.getInt("sliderBorderGradEnd" + bundleName, gradEnd);
    }

    public final void refreshPreviewWindow() {
        // Without an attached overlay the preview is shown again instead of updated in place.
        if (!autoDarkEnabled || windowManager == null || previewImage == null) { showPreviewOverlay(); return; }
        layoutPreviewWindow();
        try {
            windowManager.updateViewLayout(previewImage, windowParams);
        } catch (RuntimeException e) {
            // Clearing the flag makes the next refresh show the overlay again instead of retrying
            // an update on a view that failed.
            autoDarkEnabled = false;
        }
    }

    public final void addRadioGroup(LinearLayout parent, String summary,
            String[] options, int selected, IndexCallback callback) {
        // disabledIndex -1 means no option is disabled or locked.
        addRadioGroupFull(parent, summary, options, selected, callback, -1, 0, null, null);
    }

    public final int getBorderGradMid(String bundleName) {
        int defaultColour = getVolFillBorderTint(bundleName);
        int gradStart = themePrefs2.getInt("gradStart" + bundleName, defaultColour);
        int gradMid = themePrefs2.getInt("gradMid" + bundleName, gradStart);
        return themePrefs2.getInt("sliderBorderGradMid" + bundleName, gradMid);
    }

    public final void layoutPreviewWindow() {
        if (previewBitmap == null || previewBitmap.isRecycled()) return;
        if (windowParams == null) {
            // The params, including previewOverlayType, are built only once, so a later change to
            // the overlay type has no effect unless windowParams is reset to null. The window
            // never takes focus or touches.
            windowParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    previewOverlayType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
        }
        if (windowManager == null) return;

        DisplayMetrics metrics = new DisplayMetrics();
        try {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } catch (RuntimeException ignored) {
            // Falls back to app display metrics, which may leave out system bar areas, when real
            // metrics cannot be read.
            metrics = getResources().getDisplayMetrics();
        }
        int availableWidth = Math.max(1, metrics.widthPixels);
        int availableHeight = Math.max(1, metrics.heightPixels);
        // Shrinks the preview to fit 92% of the width and 78% of the height, and never enlarges
        // it. For a 1080x2400 screen and a 1200x600 bitmap, the width ratio is 0.828 and the
        // height ratio 3.12, so fit is 0.828. The max(1, ...) guards stop a zero-sized bitmap from
        // dividing by zero.
        float fit = Math.min(1f, Math.min(availableWidth * 0.92f / Math.max(1, previewBitmap.getWidth()),
                availableHeight * 0.78f / Math.max(1, previewBitmap.getHeight())));
        int previewWidth = PrefUtils.scaleDimension(previewBitmap.getWidth(), fit, 1);
        int previewHeight = PrefUtils.scaleDimension(previewBitmap.getHeight(), fit, 1);
        windowParams.width = previewWidth;
        windowParams.height = previewHeight;
        boolean horizontal = themePrefs2.getBoolean("horizontal", false);
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean rtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        int horizontalHorizontalGravity = Gravity.END;
        if (horizontal) {
            int panelPosition = getPanelPosition(landscape);
            // In right-to-left layouts start and end swap; centred stays centred.
            if (rtl && panelPosition != 1) panelPosition = panelPosition == 0 ? 2 : 0;
            boolean bottom = themePrefs2.getBoolean("bottom", false);
            // The margin is capped at half the leftover width so a large stored margin cannot push
            // the panel off screen. A centred panel ignores the margin.
            int margin = Math.min(Math.max(0, dpToPx(themePrefs2.getInt("marginval", 4))),
                    Math.max(0, (availableWidth - previewWidth) / 2));
            int vertical = PrefUtils.getBoundedInt(themePrefs2, "VertPosH", bottom ? 100 : 0, 100, 0);
            int verticalRange = Math.max(0, availableHeight - previewHeight);
            vertical = Math.round((vertical / 100f) * verticalRange);
            // START and END follow layout direction, so after the swap above the panel stays on
            // the physical side the stored position names.
            int horizontalGravity = panelPosition == 1 ? Gravity.CENTER_HORIZONTAL :
                    panelPosition == 0 ? Gravity.START : Gravity.END;
            windowParams.gravity = (bottom ? Gravity.BOTTOM : Gravity.TOP) | horizontalGravity;
            windowParams.x = panelPosition == 1 ? 0 : margin;
            // With bottom gravity y counts up from the bottom edge, so it is inverted here and the
            // percentage always measures from the top: with 2000 px of free height, 25% gives y =
            // 500 from the top, or y = 1500 from the bottom.
            windowParams.y = bottom ? Math.max(0, verticalRange - vertical) : vertical;
        } else {
            boolean leftPositioned = themePrefs2.getBoolean(landscape ? "leftVolLand" : "leftVol", false);
            // START and END follow layout direction, so flipping the flag in right-to-left layouts
            // keeps the panel on the physical side the preference names.
            if (rtl) leftPositioned = !leftPositioned;
            int margin = Math.max(0, dpToPx(themePrefs2.getInt("marginval", 4)));
            int vertical = PrefUtils.getBoundedInt(themePrefs2, "VertPos", 40, 100, 0);
            // A positive previewProgress scales the stored percentage directly; the default of -1
            // falls back to that percentage of the free height.
            int topMargin = previewProgress > 0f ? Math.round(previewProgress * vertical) :
                    Math.round((vertical / 100f) * Math.max(0, availableHeight - previewHeight));
            windowParams.gravity = (leftPositioned ? Gravity.START : horizontalHorizontalGravity) | Gravity.TOP;
            windowParams.x = margin;
            windowParams.y = Math.max(0, topMargin);
        }
    }

    public final void addRadioGroupFull(LinearLayout parent, String summary,
            String[] options, int selected, IndexCallback callback, int disabledIndex,
            int iconRes, String proHint, boolean[] proRestartRequired) {
        LinearLayout card = createCardLayout();
        card.setOrientation(LinearLayout.VERTICAL);
        int resolvedIcon = iconRes != 0 ? iconRes : getPreferenceIcon(summary);
        if (resolvedIcon == 0) resolvedIcon = getStepIcon();
        if (resolvedIcon != 0) {
            LinearLayout title = new LinearLayout(this);
            title.setGravity(Gravity.CENTER_VERTICAL);
            addIcon(title, resolvedIcon);
            TextView summaryView = createLabel(summary);
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.addView(summaryView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            card.addView(title);
        } else card.addView(createLabel(summary));
        String preferenceSummary = getSummaryForKey(summary, false);
        if (preferenceSummary != null) {
            TextView descriptionView = createSummaryView(preferenceSummary);
            LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descriptionParams.topMargin = dpToPx(5);
            if (resolvedIcon != 0) descriptionParams.setMarginStart(dpToPx(36));
            card.addView(descriptionView, descriptionParams);
        }
        RadioGroup radioGroup = new RadioGroup(this);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        int[] ids = new int[options.length];
        for (int i = 0; i < options.length; i++) {
            RadioButton option = new RadioButton(this);
            ids[i] = View.generateViewId();
            // Generated ids let check() and the listener map a checked id back to its option
            // index.
            option.setId(ids[i]);
            option.setText(options[i]);
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            option.setIncludeFontPadding(false);
            option.setMinHeight(dpToPx(48));
            option.setGravity(Gravity.CENTER_VERTICAL);
            option.setButtonTintList(ColorStateList.valueOf(
                    resolveThemeColour(R.attr.prefIconTint, Color.WHITE)));
            // Pro-locked items are marked only when proHint is given. They stay enabled and get
            // the badge. Only a disabled index without a pro hint is greyed out.
            boolean isLockedItem = proHint != null && (i == disabledIndex ||
                    (proRestartRequired != null && i < proRestartRequired.length && proRestartRequired[i]));
            boolean optionEnabled = i != disabledIndex || isLockedItem;
            option.setEnabled(optionEnabled);
            option.setAlpha(optionEnabled ? 1f : 0.45f);
            if (isLockedItem) appendProBadge(option, proHint);
            applyThemeTextColor(option, R.attr.prefText, Color.WHITE);
            radioGroup.addView(option, new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The initial check happens before the listener is attached, so building the group never
        // reports a change to the callback. A selected index out of range leaves no option
        // checked.
        if (selected >= 0 && selected < options.length) radioGroup.check(ids[selected]);
        // A one-element array so the listener can flip a flag that is shared with this method.
        final boolean[] disableChangeListener = {false};
        radioGroup.setOnCheckedChangeListener(new ThemeRadioListener(this, disableChangeListener, ids, proHint, disabledIndex, proRestartRequired, selected, callback));
        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        groupParams.topMargin = dpToPx(8);
        if (resolvedIcon != 0) groupParams.setMarginStart(dpToPx(36));
        card.addView(radioGroup, groupParams);
        addSectionView(parent, card);
    }

    public final int getBorderGradStart(String bundleName) {
        int defaultColour = getVolFillBorderTint(bundleName);
        int gradStart = themePrefs2.getInt("gradStart" + bundleName, defaultColour);
        return themePrefs2.getInt("sliderBorderGradStart" + bundleName, gradStart);
    }

    public final void updateWizardViews() {
        TextView title = findViewById(R.id.themeWizardTitle);
        TextView body = findViewById(R.id.themeWizardBody);
        TextView progress = findViewById(R.id.themeWizardProgress);
        TextView cancel = findViewById(R.id.themeWizardCancel);
        TextView back = findViewById(R.id.themeWizardBack);
        TextView next = findViewById(R.id.themeWizardNext);
        // When overlay permission is already granted, the permission step is left out of the
        // numbering. Granted, step 1 shows "1 of 8". Not granted, step 0 shows "1 of 9".
        int dialogOffset = AudioProfilePrefs.canDrawAnyOverlay(getApplicationContext()) ? 1 : 0;
        int bodyStep = wizardStep - dialogOffset;
        int bodySteps = 9 - dialogOffset;
        if (title != null) {
            int titleRes;
            switch (wizardStep) {
                case 0: titleRes = R.string.permission_required; break;
                case 1: titleRes = R.string.theme_wizard_design_base_title; break;
                case 2: titleRes = R.string.theme_wizard_content_title; break;
                case 3: titleRes = R.string.theme_studio_layout; break;
                case 4: titleRes = R.string.theme_wizard_slider_style_title; break;
                case 5: titleRes = R.string.theme_wizard_surface_title; break;
                case 6: titleRes = R.string.theme_wizard_details_title; break;
                case 7: titleRes = R.string.theme_wizard_motion_title; break;
                case 8: titleRes = R.string.theme_wizard_review_title; break;
                default: titleRes = R.string.theme_wizard; break;
            }
            title.setText(titleRes);
        }
        if (body != null) {
            int bodyRes;
            switch (wizardStep) {
                case 1: bodyRes = R.string.theme_wizard_design_base_body; break;
                case 2: bodyRes = R.string.theme_wizard_content_body; break;
                case 3: bodyRes = R.string.theme_wizard_dimensions_body; break;
                case 4: bodyRes = R.string.theme_wizard_slider_style_body; break;
                case 5: bodyRes = R.string.theme_wizard_surface_wizard_body; break;
                case 6: bodyRes = R.string.theme_wizard_details_body; break;
                case 7: bodyRes = R.string.theme_wizard_motion_body; break;
                case 8: bodyRes = R.string.theme_wizard_review_body; break;
                default: bodyRes = R.string.panel_display_access_message; break;
            }
            body.setText(bodyRes);
        }
        if (progress != null) {
            progress.setText(getString(R.string.theme_wizard_progress, bodyStep + 1, bodySteps));
        }
        if (back != null) {
            // The first shown step offers Close and hides Cancel, except when editing the dark
            // theme, which returns to review.
            back.setText(wizardStep == dialogOffset && !editingDark ? R.string.close : R.string.back);
        }
        if (cancel != null) cancel.setVisibility(wizardStep == dialogOffset && !editingDark ? View.GONE : View.VISIBLE);
        if (next != null) {
            // Next is blocked only on the permission step while overlay permission is missing.
            boolean nextEnabled = wizardStep != 0 || AudioProfilePrefs.canDrawAnyOverlay(getApplicationContext());
            next.setEnabled(nextEnabled);
            next.setAlpha(nextEnabled ? 1f : 0.45f);
            // Step 8 is the last step. Any step outside 0 to 8 falls back to the generic title and
            // the permission body.
            if (wizardStep == 8) next.setText(R.string.theme_wizard_apply);
            else if (editingDark) next.setText(R.string.theme_wizard_return_to_review);
            else next.setText(R.string.theme_wizard_next);
        }
        refreshPreviewLayout();
    }

}
