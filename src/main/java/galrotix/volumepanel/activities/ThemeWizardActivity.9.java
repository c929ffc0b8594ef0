package galrotix.volumepanel.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.switchmaterial.SwitchMaterial;
import java.util.HashSet;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;
import galrotix.volumepanel.utilities.PanelBlurHelper;
import unnamed.BaseActivity;
import unnamed.ActionClickListener2;
import unnamed.DisableReceiver;
import unnamed.InputStreamOpener;
import unnamed.PathUtils;
import unnamed.AudioUtils;
import unnamed.ForegroundServiceCompat;
import unnamed.ProfileUtils;
import unnamed.SettingItem;
import unnamed.SettingsToggleListener2;
import unnamed.SettingsUtil;
import unnamed.ShortcutItem;
import unnamed.SwitchCheckedListener;
import unnamed.SwitchToggleClickListener;
import unnamed.ThemeWizardListener;
import unnamed.ThemeWizardTask;
import unnamed.ToggleCallback;
import unnamed.VolumePanelUtils;

public class ThemeWizardActivity extends BaseActivity {
    public final void addToggleRow(LinearLayout parent, String title, String summary,
                                   boolean value, boolean enabled, ToggleCallback listener) {
        buildSwitchRow(parent, title, summary, value, enabled, listener, null, null);
    }

    /**
     * Maps the current wizard step to the fallback row icon. Steps 1 and 4, and any step outside 0
     * to 8, get the default sliders icon.
     */
    public final int getStepIcon() {
        return switch (wizardStep) {
            case 2 -> R.drawable.ic_apps_black_24dp;
            case 3 -> R.drawable.ic_photo_size_select_small_black_24dp;
            case 5 -> R.drawable.ic_color_lens_black_24dp;
            case 6 -> R.drawable.ic_text_fields_black_24dp;
            case 7 -> R.drawable.ic_av_timer_black_24dp;
            case 8 -> R.drawable.ic_check_box_outline_blank_black_24dp;
            case 0 -> R.drawable.ic_remove_red_eye_black_24dp;
            default -> R.drawable.sliders;
        };
    }

    /**
     * Builds one card row with an icon, a title, an optional summary and a switch. When enabled is
     * false but disabledAction is given, the switch stays disabled and tapping the row runs
     * disabledAction instead.
     */
    public final void buildSwitchRow(LinearLayout parent, String title, String summary, boolean value, boolean enabled, ToggleCallback listener, String proFeatureKey, Runnable disabledAction) {
        LinearLayout row = createCardLayout();
        row.setGravity(Gravity.CENTER_VERTICAL);
        boolean actionable = enabled || disabledAction != null;
        // The row is hidden only when it cannot be acted on and no explicit summary was passed. A
        // summary that getSummaryForKey would supply does not keep it visible.
        row.setVisibility(actionable || summary != null ? View.VISIBLE : View.GONE);
        row.setEnabled(actionable);
        row.setAlpha(actionable ? 1f : 0.45f);
        int icon = getPreferenceIcon(title);
        // getPreferenceIcon returns 0 for titles it does not know, so those rows fall back to the
        // step icon.
        addIcon(row, icon != 0 ? icon : getStepIcon());
        LinearLayout text = new LinearLayout(this);
        text.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = createLabel(title);
        appendProBadge(titleView, proFeatureKey);
        text.addView(titleView);
        String itemSummary = summary != null ? summary : getSummaryForKey(title, false);
        if (itemSummary != null) {
            TextView summaryView = createSummaryView(itemSummary);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = dpToPx(5);
            text.addView(summaryView, params);
        }
        row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        SwitchMaterial toggle = new SwitchMaterial(this);
        toggle.setContentDescription(title);
        toggle.setMinHeight(dpToPx(48));
        toggle.setChecked(value);
        toggle.setEnabled(enabled);
        LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        toggleParams.setMarginStart(dpToPx(12));
        row.addView(toggle, toggleParams);
        // The callback is attached only when enabled, so setChecked(value) above never fires it.
        // The whole row forwards taps to the switch.
        if (enabled) {
            toggle.setOnCheckedChangeListener(new SwitchCheckedListener(listener, (byte) 1));
            row.setOnClickListener(new SwitchToggleClickListener(toggle, (byte) 0));
        } else if (disabledAction != null) {
            row.setClickable(true);
            row.setOnClickListener(new ActionClickListener2(disabledAction, (byte) 4));
        }
        addSectionView(parent, row);
    }

    /** 0 = auto, 1 = light, 2 = dark (from the "autoDark" / "darkVol" prefs). */
    public final int getThemeMode() {
        // Before Android P the "autoDark" pref is ignored and only "darkVol" decides. On P and
        // later it defaults to true, so a fresh install reports auto (0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && themePrefs2.getBoolean("autoDark", true)) return 0;
        return themePrefs2.getBoolean("darkVol", false) ? 2 : 1;
    }

    /**
     * Like buildSwitchRow, but the checked state is read from themePrefs2 using the item's own
     * default. Changes go through SettingsToggleListener2 together with the item and row.
     */
    public final void addPreferenceRow(LinearLayout parent, SettingItem item) {
        LinearLayout row = createCardLayout();
        row.setGravity(Gravity.CENTER_VERTICAL);
        String key = (String) item.key;
        String itemSummary = (String) item.summary;
        String title = (String) item.title;
        boolean value = themePrefs2.getBoolean(key, item.defaultValue);
        boolean actionable = item.enabled || item.disabledAction != null;
        row.setVisibility(actionable || itemSummary != null ? View.VISIBLE : View.GONE);
        row.setSelected(value);
        row.setEnabled(actionable);
        row.setAlpha(actionable ? 1f : 0.56f);
        int icon;
        // Shortcut items get their icon from the shortcut id. A null or unlisted id yields 0 and
        // falls back to the step icon below.
        if (item instanceof ShortcutItem) {
            String shortcutId = ((ShortcutItem) item).shortcutId;
            if (shortcutId == null) {
                icon = 0;
            } else {
                icon = switch (shortcutId) {
                    case "output" -> R.drawable.media_bt;
                    case "ring" -> R.drawable.ring_new;
                    case "power" -> R.drawable.ic_settings_power_black_24dp;
                    case "flash" -> R.drawable.flashon;
                    case "rotate" -> R.drawable.ic_screen_lock_rotation_black_24dp;
                    case "mute" -> R.drawable.ic_mic_off_black_24dp;
                    case "shot" -> R.drawable.screenshot;
                    case "mediaBoost" -> R.drawable.ic_speaker_plus_24;
                    case "equalizer" -> R.drawable.ic_equalizer_24;
                    case "liveCap" -> R.drawable.captions_on;
                    case "recording" -> R.drawable.ic_profile_record_24dp;
                    case "vp" -> R.drawable.sliders;
                    case "bt" -> R.drawable.bluetooth_enabled;
                    case "lock" -> R.drawable.lock_screen;
                    case "profiles" -> R.drawable.ic_profiles_black_24dp;
                    case "split" -> R.drawable.split_screen;
                    case "assist" -> R.drawable.ic_bubble_chart_black_24dp;
                    default -> 0;
                };
            }
        } else {
            icon = getPreferenceIcon(title);
        }
        addIcon(row, icon != 0 ? icon : getStepIcon());
        LinearLayout text = new LinearLayout(this);
        text.setOrientation(LinearLayout.VERTICAL);
        text.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleView = createLabel(title);
        appendProBadge(titleView, (String) item.proFeatureKey);
        // Shortcut titles use 16sp. For shortcuts, getSummaryForKey returns only the runtime and
        // edit-variant summaries.
        if (item instanceof ShortcutItem) titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        text.addView(titleView);
        String summary = itemSummary != null ? itemSummary : getSummaryForKey(title, item instanceof ShortcutItem);
        if (summary != null) {
            TextView summaryView = createSummaryView(summary);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = dpToPx(5);
            text.addView(summaryView, params);
        }
        row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        SwitchMaterial toggle = new SwitchMaterial(this);
        toggle.setContentDescription(title);
        toggle.setMinHeight(dpToPx(48));
        toggle.setChecked(value);
        // Unlike buildSwitchRow, the switch is enabled whenever the item is enabled or has a
        // disabledAction. What a toggle does in the disabled case is left to
        // SettingsToggleListener2.
        toggle.setEnabled(actionable);
        LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        toggleParams.setMarginStart(dpToPx(12));
        row.addView(toggle, toggleParams);
        if (actionable) {
            toggle.setOnCheckedChangeListener(new SettingsToggleListener2(this, item, row, (byte) 1));
            row.setClickable(true);
            row.setOnClickListener(new SwitchToggleClickListener(toggle, (byte) 1));
        }
        addSectionView(parent, row);
    }

    public final void advanceStep() {
        // Step 0 is a hard gate: the wizard cannot move past it until the app may draw an overlay.
        if (wizardStep == 0 && !ProfileUtils.canDrawAnyOverlay(getApplicationContext())) return;
        // While editing the dark variant, any advance jumps straight to the last step (8).
        if (editingDark) {
            setWizardStep(8);
            return;
        }
        if (wizardStep < 8) {
            setWizardStep(wizardStep + 1);
            return;
        }
        // Advancing from step 8 or beyond finishes the wizard with RESULT_OK.
        resetPreferences();
        setResult(RESULT_OK);
        Toast.makeText(this, R.string.theme_wizard_applied, Toast.LENGTH_SHORT).show();
        finish();
    }

    public final void addLinkRow(String summary, int titleRes) {
        addPreferenceRow(contentLayout, new SettingItem(getString(titleRes), "linkSpacingControls",
                false, true, null, new ThemeWizardListener(this, summary, (byte) 6), null));
    }

    /**
     * Moves every child of contentLayout from startIndex onward into a single new card, then
     * appends that card. If there is nothing to move, no empty card is created.
     */
    public final void rebuildRowsFrom(int startIndex, String headingKey, int headingTitleRes, String headingSummary) {
        if (contentLayout.getChildCount() <= startIndex) return;
        LinearLayout card = createCardLayout();
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(0, dpToPx(8), 0, dpToPx(8));
        while (contentLayout.getChildCount() > startIndex) {
            // Always takes the child at startIndex, because each removal shifts the later children
            // down.
            View child = contentLayout.getChildAt(startIndex);
            contentLayout.removeViewAt(startIndex);
            // Background, elevation and margins are cleared so the moved rows draw as part of the
            // surrounding card instead of as separate cards.
            child.setBackground(null);
            child.setElevation(0f);
            // This cast holds because every child comes from a LinearLayout. The same params
            // object is reused inside the card, which is also a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            params.topMargin = 0;
            params.bottomMargin = 0;
            params.setMarginStart(0);
            params.setMarginEnd(0);
            if (child instanceof TextView) {
                child.setPadding(dpToPx(12), dpToPx(4), dpToPx(12), dpToPx(8));
            }
            card.addView(child, params);
        }
        if (headingKey != null) {
            // The heading's checked state comes from whether headingKey is in pendingKeys.
            AudioUtils.addHeadingView(card, getString(headingTitleRes), headingSummary, pendingKeys.contains(headingKey), new ThemeWizardListener(this, headingKey, (byte) 1));
        }
        addSectionView(contentLayout, card);
    }

    public final void appendProBadge(TextView titleView, String featureKey) {
        // No badge is added when no feature key is given or when the feature is already enabled.
        if (featureKey == null || ProfileUtils.isFeatureEnabled(this, featureKey)) return;
        String badge = getString(R.string.pro_badge);
        handleSpecialKey(featureKey);
        String text = "  " + badge;
        SpannableString span = new SpannableString(text);
        // The badge follows two spaces. For a 3-character badge, start = 2 and end = 5, so the
        // colour and bold spans cover only the badge text.
        int start = text.indexOf(badge);
        int end = start + badge.length();
        span.setSpan(new ForegroundColorSpan(getColor(R.color.blue)), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.append(span);
    }

    /** True while a wizard session is marked as in progress. */
    public final boolean isWizardInProgress() {
        // Returns false before wizardPrefs has been assigned.
        return wizardPrefs != null && wizardPrefs.getBoolean(KEY_IN_PROGRESS, false);
    }

    public final void setBooleanPref(String key, boolean value) {
        // apply() writes asynchronously. The preview refresh is only scheduled, so it reads the
        // in-memory value.
        editPrefs(key).putBoolean(key, value).apply();
        schedulePreviewRefresh();
    }

    /** Whether a panel-surface background image (asset or URI) is currently set. */
    public final boolean hasPanelSurfaceImage() {
        String assetPath = themePrefs2.getString("panelSurfaceImageAsset", null);
        String uri = themePrefs2.getString("panelSurfaceImageUri", null);
        // A blank or whitespace-only path or URI counts as unset.
        return (assetPath != null && !assetPath.trim().isEmpty())
                || (uri != null && !uri.trim().isEmpty());
    }

    /** Toggles the equalizer shortcut and keeps the volume-shortcuts list in step with it. */
    public final void setEqualizerShortcut(boolean enabled) {
        // The flag and the shortcut list are written in one editor, so they are applied together
        // and cannot drift apart.
        editPrefs("showEqualizerShortcut", "volumeShortcuts")
                .putBoolean("showEqualizerShortcut", enabled)
                .putString("volumeShortcuts", PathUtils.updateShortcutList(themePrefs, "equalizer", enabled))
                .apply();
        // Shortcuts and tiles are refreshed before the step is rebuilt, so the rebuilt rows see
        // the updated list.
        VolumePanelUtils.refreshShortcutsAndTiles(this);
        rebuildCurrentStep();
        schedulePreviewRefresh();
    }

    /**
     * Uses the image at the given content URI as the panel surface, replacing any chosen asset,
     * or reports that it could not be loaded.
     */
    public final void setPanelSurfaceImage(String uriString) {
        // Caches are cleared first so that loadCachedBitmap decodes the URI again instead of
        // returning an earlier bitmap. Cache keys are prefixed "uri:".
        VolumePanelUtils.clearBitmapCaches();
        // A null or blank URI skips loading entirely and takes the failure branch.
        Bitmap surfaceImage = uriString != null && !uriString.trim().isEmpty()
                ? VolumePanelUtils.loadCachedBitmap("uri:" + uriString, new InputStreamOpener(this, uriString, (byte) 0)) : null;
        if (surfaceImage != null) {
            SettingsUtil.addRecentImage(this, uriString);
            // The asset pref is removed so the URI is the only surface image source. Enabling the
            // image is part of the same write.
            editPrefs("panelSurfaceImageUri", "panelSurfaceImageAsset", "panelSurfaceImageEnabled")
                    .putString("panelSurfaceImageUri", uriString)
                    .remove("panelSurfaceImageAsset")
                    .putBoolean("panelSurfaceImageEnabled", true)
                    .apply();
            rebuildCurrentStep();
            schedulePreviewRefresh();
        } else {
            // On failure, the prefs are left unchanged and the URI is dropped from the recent
            // list. The step is rebuilt but no preview refresh is scheduled.
            SettingsUtil.removeRecentImage(this, uriString);
            Toast.makeText(this, R.string.panel_surface_image_error, Toast.LENGTH_SHORT).show();
            rebuildCurrentStep();
        }
    }

    public final void previewPanel() {
        // Without the preference store no preview can be shown. The user is sent back to the
        // overlay step if that permission is missing, and otherwise only told why.
        if (!ProfileUtils.hasPreferenceStore(getApplicationContext())) {
            startQuickSettingsService();
            if (!ProfileUtils.canDrawAnyOverlay(getApplicationContext())) setWizardStep(0);
            else Toast.makeText(this, R.string.theme_wizard_preview_unavailable, Toast.LENGTH_LONG).show();
            return;
        }
        // A pending apply is cancelled before the preview starts, so it cannot run afterwards.
        mainHandler.removeCallbacks(applyRunnable);
        applyPending = false;
        clearPreviewSnapshot();
        // The "horizontal" pref chooses which panel service is previewed.
        Class<?> target = themePrefs2.getBoolean("horizontal", false) ? VolumePanelHorizontal.class : VolumePanel.class;
        Intent preview = new Intent(this, target);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ForegroundServiceCompat.startForegroundService(this, preview);
            else startService(preview);
            // presetsChanged is set only when the service start did not throw.
            presetsChanged = true;
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.theme_wizard_preview_unavailable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The first match wins, so order matters. The runtime and edit-variant summaries apply even to
     * shortcut rows, and shortcut rows get nothing else.
     */
    public final String getSummaryForKey(String key, boolean isShortcutPref) {
        if (matchesAnyString(key, R.string.theme_runtime_title)) return getString(R.string.theme_runtime_summary);
        if (matchesAnyString(key, R.string.theme_edit_variant_title)) return getString(R.string.theme_edit_variant_summary);
        if (isShortcutPref) return null;
        // These stream toggles deliberately have no summary.
        if (matchesAnyString(key, R.string.show_ring_panel, R.string.show_notif, R.string.show_alarm_panel, R.string.show_system, R.string.show_bright_panel)) return null;
        if (matchesAnyString(key, R.string.show_call)) return getString(R.string.theme_wizard_call_summary);
        if (matchesAnyString(key, R.string.cast)) return getString(R.string.theme_wizard_cast_summary);
        if (matchesAnyString(key, R.string.show_media)) return getString(R.string.show_media_sum);
        if (matchesAnyString(key, R.string.favorite_app_count_title)) return getString(R.string.theme_wizard_app_shortcuts_summary);
        if (matchesAnyString(key, R.string.screenshot_delay)) return getString(R.string.screenshot_delay_summary);
        if (matchesAnyString(key, R.string.horizontal)) return getString(R.string.theme_wizard_horizontal_summary);
        if (matchesAnyString(key, R.string.maintainRatio)) return getString(R.string.theme_wizard_aspect_ratio_summary);
        if (matchesAnyString(key, R.string.bottom)) return getString(R.string.theme_wizard_bottom_summary);
        if (matchesAnyString(key, R.string.ver_poss)) return getString(R.string.theme_wizard_vertical_position_summary);
        if (matchesAnyString(key, R.string.port_position)) return getString(R.string.theme_wizard_portrait_position_summary);
        if (matchesAnyString(key, R.string.land_position)) return getString(R.string.theme_wizard_landscape_position_summary);
        if (matchesAnyString(key, R.string.position_left)) return getString(R.string.theme_wizard_left_side_summary);
        if (matchesAnyString(key, R.string.position_left_land)) return getString(R.string.theme_wizard_left_landscape_summary);
        if (matchesAnyString(key, R.string.panel_margin_title)) return getString(R.string.theme_wizard_panel_margin_summary);
        // The background-effect summary appears only when blur is unsupported (below SDK 31).
        // Otherwise the lookup falls through.
        if (matchesAnyString(key, R.string.panel_background_effect) && !PanelBlurHelper.isSdkAtLeast31()) return getString(R.string.panel_background_blur_unsupported);
        if (matchesAnyString(key, R.string.dim_behind)) return getString(R.string.theme_wizard_dim_summary);
        if (matchesAnyString(key, R.string.merge_panels)) return getString(R.string.theme_wizard_merge_panels_summary);
        if (matchesAnyString(key, R.string.slider_card_backgrounds)) return getString(R.string.theme_wizard_slider_backgrounds_summary);
        if (matchesAnyString(key, R.string.slider_surface_margin)) return getString(R.string.slider_surface_margin_summary);
        if (matchesAnyString(key, R.string.slider_stream_spacing)) return getString(R.string.slider_stream_spacing_summary);
        if (matchesAnyString(key, R.string.shortcut_icon_spacing, R.string.shortcut_icon_horizontal_spacing)) return getString(R.string.shortcut_icon_horizontal_spacing_summary);
        if (matchesAnyString(key, R.string.shortcut_icon_vertical_spacing)) return getString(R.string.shortcut_icon_vertical_spacing_summary);
        if (matchesAnyString(key, R.string.merge_shortcuts)) return getString(R.string.theme_wizard_merge_shortcuts_summary);
        if (matchesAnyString(key, R.string.seek_style)) return getString(R.string.theme_wizard_slider_type_summary);
        if (matchesAnyString(key, R.string.theme_wizard_progress_style)) return getString(R.string.theme_wizard_progress_style_summary);
        if (matchesAnyString(key, R.string.theme_wizard_fill_level)) return getString(R.string.theme_wizard_fill_level_summary);
        if (matchesAnyString(key, R.string.use_gradient)) return getString(R.string.theme_wizard_gradient_summary);
        if (matchesAnyString(key, R.string.gradient_bakground)) return getString(R.string.theme_wizard_gradient_background_summary);
        if (matchesAnyString(key, R.string.gradient_panel_surface)) return getString(R.string.theme_wizard_panel_surface_gradient_summary);
        if (matchesAnyString(key, R.string.panel_surface_image_scale)) return getString(R.string.panel_surface_image_scale_summary);
        if (matchesAnyString(key, R.string.panel_surface_image_tint)) return getString(R.string.panel_surface_image_tint_summary);
        if (matchesAnyString(key, R.string.animate, R.string.animate_slider_border)) return getString(R.string.theme_wizard_gradient_animation_summary);
        if (matchesAnyString(key, R.string.standard_slider_icon_thumb)) return getString(R.string.theme_wizard_icon_thumb_summary);
        if (matchesAnyString(key, R.string.match_thumb)) return getString(R.string.theme_wizard_dynamic_thumb_summary);
        if (matchesAnyString(key, R.string.merge_icons)) return getString(R.string.theme_wizard_merge_icons_summary);
        if (matchesAnyString(key, R.string.standalone_icons)) return getString(R.string.theme_wizard_standalone_icons_summary);
        if (matchesAnyString(key, R.string.flip_icons)) return getString(R.string.theme_wizard_flip_icons_summary);
        if (matchesAnyString(key, R.string.hide_settings)) return getString(R.string.theme_wizard_hide_settings_summary);
        if (matchesAnyString(key, R.string.show_levels)) return getString(R.string.theme_wizard_level_labels_summary);
        if (matchesAnyString(key, R.string.merge_text_into)) return getString(R.string.theme_wizard_merge_labels_summary);
        return null;
    }

    private static final String KEY_IN_PROGRESS = "theme_wizard_in_progress";

    public static final int[] presetIds = {13, 14, 18, 12, 20, 25};

    /**
     * Keys shown as checked in the headings added by rebuildRowsFrom.
     */
    public final HashSet<String> pendingKeys = new HashSet<>();
    public final ThemeWizardTask applyRunnable = new ThemeWizardTask(this, (byte) 4);
    public final DisableReceiver closeListener = new DisableReceiver(this, (byte) 5);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Bitmap previewBitmap;
    public WindowManager windowManager;
    public Dialog dialog;
    public LinearLayout contentLayout;
    public SharedPreferences wizardPrefs;
    public SharedPreferences themePrefs;
    public SharedPreferences themePrefs2;
    public int wizardStep = 0;
    public int pageIndex = 0;
    public int lastStep = 0;
    public boolean snapshotPending = false;
    public boolean applyPending = false;
    public float previewProgress = -1f;
    public boolean presetsChanged = false;
    public boolean animateRows = true;
    public boolean presetsExpanded = false;
    public boolean editingDark = false;
    public boolean editingDark2 = false;
    public boolean completed;
}
