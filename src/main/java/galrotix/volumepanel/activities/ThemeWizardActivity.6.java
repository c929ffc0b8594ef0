package galrotix.volumepanel.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;
import galrotix.volumepanel.utilities.PanelBlurHelper;

import unnamed.PanelAnimator;
import unnamed.PermissionRetryAction;
import unnamed.DelegatingCallback;
import unnamed.DismissDialogListener;
import unnamed.ColorPickerDialog;
import unnamed.PanelUtils;
import unnamed.VolumePanelUtils;
import unnamed.TaskRunnable;
import unnamed.ProfileUtils;
import unnamed.BaseActivity;
import unnamed.ThemeWizardTask;
import unnamed.PathUtils;
import unnamed.SettingsUtil;
import unnamed.NotificationBuilder2;
import unnamed.ForegroundServiceCompat;
import unnamed.AudioUtils;
import unnamed.ActionClickListener4;
import unnamed.AnchorState;

/**
 * Runs the theme wizard over steps 0 to 8 and shows a translucent panel snapshot as a live
 * preview. Theme writes go through editPrefs so the original values of the touched keys are saved
 * first and restoreOriginalPrefs can put them back.
 */
public class ThemeWizardActivity extends BaseActivity {
    public static final int[] presetIds = {13, 14, 18, 12, 20, 25};

    private static final String LIGHT_THEME_MARKER = "Light";
    private static final String DARK_THEME_MARKER = "Dark";

    private static final String KEY_STEP = "theme_wizard_step";
    private static final String KEY_FLOW_VERSION = "theme_wizard_flow_version";

    public WindowManager.LayoutParams overlayParams;
    public ImageView previewImage;
    public boolean editingDark;
    public Dialog dialog;
    public SharedPreferences themePrefs;
    public SharedPreferences themePrefs2;
    public SharedPreferences wizardPrefs;
    public Bitmap previewBitmap;
    public WindowManager windowManager;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final HashSet pendingKeys = new HashSet<>();
    public final ThemeWizardTask applyRunnable = new ThemeWizardTask(this, (byte) 4);
    public final ThemeWizardTask borderListener = new ThemeWizardTask(this, (byte) 5);
    public int wizardStep = 0;
    public int pageIndex = 0;
    public int lastStep = 0;
    public boolean snapshotPending = false;
    public boolean applyPending = false;
    public int currentPreset = -1;
    // Whether the preview image is currently attached to the window manager.
    public boolean autoDarkEnabled = false;
    public boolean backupPromptShown = false;
    public boolean animateRows = true;
    public boolean editingFromSummary = false;
    public boolean backupSkipped = false;
    public boolean backupPromptDisabled = false;

    public final TextView createLabel(String text) {
        TextView label = new TextView(this);
        label.setIncludeFontPadding(false);
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        applyThemeTextColor(label, R.attr.prefText, -1);
        return label;
    }

    /**
     * Applies the preset at once if all its pro keys are unlocked. Otherwise the pro dialog names
     * "theme_gradients" when that key is locked, or else the first locked key.
     */
    public final void choosePreset(int presetId, int option) {
        String[] keys = SettingsUtil.getPresetFeatureKeys(themePrefs2, presetId, option);
        ArrayList<String> lockedKeys = new ArrayList<>();
        for (String key : keys) {
            if (isProKey(key) && !ProfileUtils.isFeatureUnlocked(this, key)) {
                lockedKeys.add(key);
            }
        }
        if (lockedKeys.isEmpty()) {
            applyPresetSelection(presetId, option);
            return;
        }
        showProFeatureDialog(!lockedKeys.contains("theme_gradients") ? lockedKeys.get(0) : "theme_gradients",
                new PermissionRetryAction(this, presetId, option, keys, (byte) 0));
    }

    /**
     * removeView is only tried while the view is attached. An exception is swallowed, and the flag
     * is cleared either way so the next show uses addView.
     */
    public final void removePreviewView() {
        if (previewImage != null) {
            previewImage.animate().cancel();
            previewImage.setImageDrawable(null);
        }
        if (windowManager != null && previewImage != null && autoDarkEnabled) {
            try {
                windowManager.removeView(previewImage);
            } catch (RuntimeException ignored) {
            }
        }
        autoDarkEnabled = false;
    }

    /**
     * Asks the panel service for a preview snapshot. pageIndex counts retries here: each retry is
     * 220 ms apart and there are at most 8, about 1.76 s, before giving up. It is reset to 0
     * whenever a request goes out or the retries run out.
     */
    public final void requestPreviewSnapshot() {
        // Step 0 has no preview, and nothing is requested while an import restart is in progress.
        if (wizardStep < 1 || PanelUtils.isImportRestarting(this)) return;
        if (!ProfileUtils.hasPreferenceStore(getApplicationContext())) {
            applyPending = false;
            setPreviewLoading(false);
            // Without overlay access the service cannot help, so show the access message instead
            // of retrying.
            if (!ProfileUtils.canDrawAnyOverlay(getApplicationContext())) {
                pageIndex = 0;
                setPreviewMessage(getString(R.string.panel_display_access_message));
                return;
            }
            startQuickSettingsService();
            setPreviewMessage(null);
            // Retry a limited number of times while the panel service comes up.
            if (pageIndex < 8) {
                pageIndex++;
                mainHandler.removeCallbacks(applyRunnable);
                mainHandler.postDelayed(applyRunnable, 220);
                setPreviewLoading(true);
            } else {
                pageIndex = 0;
                setPreviewMessage(getString(R.string.theme_wizard_preview_unavailable));
            }
            return;
        }
        setPreviewMessage(null);
        // Only one snapshot is in flight at a time. A later request is recorded in applyPending
        // rather than sent.
        if (snapshotPending) {
            applyPending = true;
            return;
        }
        // A panel that is showing, capturing or closing cannot take a snapshot yet. Retry later,
        // and after 8 tries drop the request without a message.
        if (VolumePanel.isShowing || VolumePanelHorizontal.isShowing || VolumePanel.isCapturing
                || VolumePanel.isClosing || VolumePanelHorizontal.isCapturing
                || VolumePanelHorizontal.isClosing) {
            applyPending = true;
            if (pageIndex < 8) {
                pageIndex++;
                mainHandler.removeCallbacks(applyRunnable);
                mainHandler.postDelayed(applyRunnable, 220);
            } else {
                pageIndex = 0;
                applyPending = false;
                setPreviewLoading(false);
            }
            return;
        }

        pageIndex = 0;
        applyPending = false;
        int requestId = PanelAnimator.nextSnapshotRequestId();
        lastStep = requestId;
        snapshotPending = true;
        if (requestId > 0) {
            // commit rather than apply, so the request values are written before the service that
            // reads them is started. When the id is not positive, nothing is written, but the
            // intent is still sent.
            themePrefs2.edit()
                    .putBoolean("theme_preview_snapshot_only", true)
                    .putInt("theme_preview_snapshot_request_id", requestId)
                    .putLong("theme_preview_snapshot_request_at", System.currentTimeMillis())
                    .putBoolean("theme_preview_snapshot_editing_dark", editingDark)
                    .commit();
            VolumePanelMain.snapshotRequested = true;
            VolumePanelMain.snapshotRequestId = requestId;
        }
        PanelAnimator.snapshotPreferenceFile = PanelAnimator.hasPreferenceFile("VolPanelSettings")
                ? "VolPanelSettings" : null;
        // The spinner only shows when there is no usable bitmap, so an existing preview stays on
        // screen during a refresh.
        setPreviewLoading(previewBitmap == null || previewBitmap.isRecycled());
        Class<?> panelClass = themePrefs2.getBoolean("horizontal", false)
                ? VolumePanelHorizontal.class : VolumePanel.class;
        Intent intent = new Intent(this, panelClass);
        intent.putExtra("snapshot_only", true);
        intent.putExtra("snapshot_request_id", requestId);
        intent.putExtra("snapshot_preference_file", "VolPanelSettings");
        try {
            // From Android O a background app must use startForegroundService to start a service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ForegroundServiceCompat.startForegroundService(this, intent);
            } else {
                startService(intent);
            }
            // Restart the 1.8 s follow-up task for this request instead of stacking another one.
            mainHandler.removeCallbacks(borderListener);
            mainHandler.postDelayed(borderListener, 1800);
        } catch (RuntimeException unavailable) {
            clearPreviewSnapshot();
            setPreviewLoading(false);
            setPreviewMessage(getString(R.string.theme_wizard_preview_unavailable));
        }
    }

    /**
     * Rounded to whole pixels. For example, 16 dp at density 2.0 gives 32 px.
     */
    public final int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }

    /**
     * Resolves against the Light or Dark theme being edited, not the activity's own theme.
     */
    public final int resolveThemeColourForMode(int attr, int fallback) {
        ContextThemeWrapper context = new ContextThemeWrapper(this, editingDark ? R.style.DarkTheme : R.style.LightTheme);
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) return fallback;
        if (value.resourceId != 0) return PathUtils.getColorStateList(context, value.resourceId).getDefaultColor();
        return value.data;
    }

    /**
     * Every theme write must name its keys here, so their originals are backed up before the
     * change.
     */
    public final SharedPreferences.Editor editPrefs(String... keys) {
        backupOriginalPrefs(keys);
        return themePrefs.edit();
    }

    /**
     * Returns the fallback when the attribute is missing, its resource cannot be found, or its
     * value is not a colour.
     */
    public final int resolveThemeColour(int attr, int fallback) {
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(attr, value, true)) {
            if (value.resourceId != 0) {
                try {
                    ColorStateList list = PathUtils.getColorStateList(this, value.resourceId);
                    if (list != null) return list.getDefaultColor();
                } catch (Resources.NotFoundException ignored) {
                }
            }
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
        }
        return fallback;
    }

    public final void startEditingStep(int step) {
        editingFromSummary = true;
        setWizardStep(step);
    }

    /**
     * Writes the saved originals back into themePrefs and then re-reads the store to check them.
     * It returns true with nothing to do when no originals were recorded. It returns false if the
     * stores are not loaded, the commit fails, or any key differs. A key that is in neither the
     * missing set nor the saved copy is left as it is, but it fails the check.
     */
    public final boolean restoreOriginalPrefs() {
        if (themePrefs == null || wizardPrefs == null) return false;
        Set<String> originalKeys = wizardPrefs.getStringSet("theme_wizard_original_keys", new HashSet<>());
        if (originalKeys == null || originalKeys.isEmpty()) return true;
        Set<String> missingKeys = wizardPrefs.getStringSet("theme_wizard_original_missing_keys", new HashSet<>());
        Map<String, ?> saved = wizardPrefs.getAll();
        SharedPreferences.Editor editor = themePrefs.edit();
        for (String key : originalKeys) {
            if (key == null) continue;
            // This key did not exist before the wizard, so restoring means removing it.
            if (missingKeys != null && missingKeys.contains(key)) {
                editor.remove(key);
                continue;
            }
            if (saved.containsKey(key)) {
                putPreference(editor, key, saved.get(key));
            }
        }
        if (!editor.commit()) return false;
        // Verify every key now matches its original state.
        Map<String, ?> current = themePrefs.getAll();
        for (String key : originalKeys) {
            if (key == null) continue;
            boolean restored = missingKeys != null && missingKeys.contains(key)
                    ? !current.containsKey(key)
                    : current.containsKey(key) && Objects.equals(saved.get(key), current.get(key));
            if (!restored) return false;
        }
        // Panel and equalizer consumers are only told after the check passes, so a partial restore
        // is never broadcast.
        EqualizerService.applySettings(this, themePrefs);
        VolumePanelUtils.notifyThemeChanged(this);
        startQuickSettingsService();
        return true;
    }

    public final void putThemeInt(String key, int value) {
        editPrefs(key).putInt(key, value).apply();
    }

    /**
     * The mode-specific key wins over the shared one, with the theme colour as the last fallback.
     * For suffix "Dark" this reads "vol_icon_tintDark", then "vol_icon_tint".
     */
    public final int getIconTint(String suffix) {
        int theme = resolveThemeColourForMode(R.attr.prefIconTint, -1);
        return themePrefs2.contains("vol_icon_tint" + suffix)
                ? themePrefs2.getInt("vol_icon_tint" + suffix, theme)
                : themePrefs2.getInt("vol_icon_tint", theme);
    }

    /**
     * Mode 2 needs a seed. One is created only when none is stored, so an existing palette is
     * kept. The seed key is backed up even when it is not written. The colours dialog only shows
     * when switching into mode 2.
     */
    public final void setIconColourMode(int mode) {
        int old = VolumePanelUtils.getIconColourMode(themePrefs2);
        SharedPreferences.Editor editor = editPrefs("iconColourMode", "iconRandomiseSeed")
                .putInt("iconColourMode", mode);
        if (mode == 2 && !themePrefs2.contains("iconRandomiseSeed")) {
            editor.putInt("iconRandomiseSeed", VolumePanelUtils.newRandomSeed());
        }
        editor.apply();
        rebuildCurrentStep();
        schedulePreviewRefresh();
        if (mode == 2 && old != 2) {
            showRandomColoursDialog(VolumePanelUtils.getIconGradientColors(themePrefs2, getThemeModeName(), getIconTint(getThemeModeName())));
        }
    }

    /**
     * Returns null when media controls are fully available and no note is needed.
     */
    public final String getMediaControlsNote(boolean isPro, boolean hasListenerAccess) {
        if (isPro && hasListenerAccess) {
            return null;
        }
        if (isPro) {
            return getString(R.string.permission_notification_listener_summary);
        }
        if (hasListenerAccess) {
            return getString(R.string.theme_wizard_pro_feature);
        }
        return getString(R.string.theme_wizard_media_unavailable);
    }

    /**
     * The shortcut spacing key depends on orientation. With linked controls, slider and shortcut
     * spacing are always written together.
     */
    public final void setSpacing(String key, int value) {
        String shortcutKey = themePrefs2.getBoolean("horizontal", false)
                ? "shortcutIconVerticalSpacing" : "shortcutIconSpacing";
        boolean spacingKey = "sliderStreamSpacing".equals(key) || shortcutKey.equals(key);
        if (themePrefs2.getBoolean("linkSpacingControls", false) && spacingKey) {
            editPrefs("sliderStreamSpacing", shortcutKey).putInt("sliderStreamSpacing", value)
                    .putInt(shortcutKey, value).apply();
            return;
        }
        putThemeInt(key, value);
    }

    public final int getBackgroundColour(String suffix) {
        int theme = resolveThemeColourForMode(R.attr.prefTop, 0xff444444);
        return themePrefs2.contains("vol_background" + suffix) ? themePrefs2.getInt("vol_background" + suffix, theme) : themePrefs2.getInt("vol_background", theme);
    }

    /**
     * Debounces refreshes: calls within 120 ms collapse into one.
     */
    public final void schedulePreviewRefresh() {
        if (wizardStep < 1) return;
        if (!ProfileUtils.hasPreferenceStore(getApplicationContext())) return;
        applyPending = true;
        mainHandler.removeCallbacks(applyRunnable);
        mainHandler.postDelayed(applyRunnable, 120);
    }

    public final int getBorderTint(String suffix) {
        int theme = resolveThemeColourForMode(R.attr.prefIconTint, -1);
        return themePrefs2.contains("vol_boarder_tint" + suffix) ? themePrefs2.getInt("vol_boarder_tint" + suffix, theme) : themePrefs2.getInt("vol_boarder_tint", theme);
    }

    public final void setPreviewLoading(boolean loading) {
        ProgressBar indicator = (ProgressBar) findViewById(R.id.themeWizardPreviewLoading);
        if (indicator == null) return;
        if (indicator.getIndeterminateDrawable() != null) {
            indicator.getIndeterminateDrawable().setColorFilter(
                    getColor(R.color.blue), PorterDuff.Mode.SRC_IN);
        }
        indicator.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Falls back from mid to start, then to border tint, then to the theme icon tint.
     */
    public final int getBackGradMid(String suffix) {
        return themePrefs2.getInt("backGradMid" + suffix, getBackGradStart(suffix));
    }

    public final void setPreviewMessage(String visibleMessage) {
        TextView message = (TextView) findViewById(R.id.themeWizardPreviewMessage);
        if (message == null) return;
        if (visibleMessage != null) message.setText(visibleMessage);
        message.setVisibility(visibleMessage == null ? View.GONE : View.VISIBLE);
    }

    public final int getBackGradStart(String suffix) {
        return themePrefs2.getInt("backGradStart" + suffix, getBorderTint(suffix));
    }

    /**
     * The merge setting defaults to the orientation, so a horizontal panel counts as merged unless
     * set otherwise. Merged panels never use fill style.
     */
    public final boolean isFillStyleActive(boolean horizontal) {
        return themePrefs2.getBoolean("fillStyle", false)
                && themePrefs2.getBoolean("sliderCardBackgrounds", true)
                && !themePrefs2.getBoolean(horizontal ? "horizontalMergePanel" : "mergePanel", horizontal);
    }

    public final String getPanelSurfaceLabel(boolean fillActive, boolean surfaceEnabled) {
        String asset = themePrefs2.getString("panelSurfaceImageAsset", null);
        if (asset != null && !asset.trim().isEmpty()) {
            return VolumePanelUtils.formatDisplayName(asset);
        }
        return getString(fillActive ? R.string.panel_surface_image_active
                : surfaceEnabled ? R.string.panel_surface_image_selected : R.string.panel_surface_image_not_selected);
    }

    public final void showColourPicker(int current, String title, String pref) {
        boolean isVolumeRow = pref != null && pref.startsWith("vol_background");
        boolean isSurfaceRow = pref != null && pref.startsWith("panelSurfaceGrad");
        boolean isBackgroundRow = isVolumeRow || isSurfaceRow;
        // Background rows and slider back-gradient rows do not use the plain colour picker.
        boolean plainColour = !isBackgroundRow && (pref == null || !pref.startsWith("sliderBackGrad"));
        // String.valueOf turns a null pref into "null", so the switch cannot throw and falls to
        // the default. Only the three icon tint keys get a separate "off" colour.
        String offPref = switch (String.valueOf(pref)) {
            case "vol_icon_tint" -> "vol_icon_tint_off";
            case "vol_icon_tintLight" -> "vol_icon_tint_offLight";
            case "vol_icon_tintDark" -> "vol_icon_tint_offDark";
            default -> null;
        };
        String primaryName = offPref != null ? getString(R.string.icon_colour_on) : title;
        Dialog colourDialog = new ColorPickerDialog(this, new NotificationBuilder2(this, isBackgroundRow, pref, offPref, (byte) 2),
                current, primaryName, plainColour);
        colourDialog.show();
    }

    public final String getThemeModeName() {
        return editingDark ? DARK_THEME_MARKER : LIGHT_THEME_MARKER;
    }

    public final void pickPanelSurfaceImage() {
        if (!ProfileUtils.isProUnlocked(this)) {
            showProFeatureDialog("panel_surface_images", new ThemeWizardTask(this, (byte) 25));
            return;
        }
        SettingsUtil.showSurfaceImagePicker(this, themePrefs2.getString("panelSurfaceImageAsset", null),
                themePrefs2.getString("panelSurfaceImageUri", null), new DelegatingCallback(this));
    }

    public final String getPresetName(int id) {
        String name = SettingsUtil.presetName(id);
        return name != null ? name : getString(R.string.theme_wizard_preset_name, id);
    }

    /**
     * With no live bitmap, fetch a snapshot instead. Otherwise attach the bitmap to the current
     * overlay target, or move it there.
     */
    public final void showPreviewOverlay() {
        if (previewBitmap == null || previewBitmap.isRecycled()) {
            requestPreviewSnapshot();
            return;
        }
        AnchorState overlayTarget = ProfileUtils.getOverlayTarget(this);
        WindowManager manager = overlayTarget == null ? null : (WindowManager) overlayTarget.windowManager;
        int displayId = overlayTarget == null ? -1 : overlayTarget.displayId;
        // The target window or display changed, so detach from the old one first.
        if (manager != windowManager || displayId != currentPreset) {
            removePreviewView();
            windowManager = manager;
            currentPreset = displayId;
            overlayParams = null;
        }
        // No overlay target: the old view is already detached and nothing is shown.
        if (manager == null) return;
        if (previewImage == null) {
            previewImage = new ImageView(getApplicationContext());
            previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        previewImage.animate().cancel();
        previewImage.setAlpha(0.42f);
        previewImage.setImageBitmap(previewBitmap);
        updateOverlayLayoutParams();
        try {
            // updateViewLayout for a view that is already attached, addView otherwise. On failure
            // the view is treated as detached, so the next call adds it again.
            if (autoDarkEnabled) {
                windowManager.updateViewLayout(previewImage, overlayParams);
            } else {
                windowManager.addView(previewImage, overlayParams);
                autoDarkEnabled = true;
            }
        } catch (RuntimeException e) {
            autoDarkEnabled = false;
        }
    }

    /**
     * With autoDark on (the default) and API 28 or later, the system night mode decides. Otherwise
     * darkVol alone decides.
     */
    public final boolean isDarkModeActive() {
        boolean followDeviceTheme = themePrefs2.getBoolean("darkVol", false);
        boolean followAutoDark = themePrefs2.getBoolean("autoDark", true)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        return followAutoDark ? VolumePanelUtils.isNightMode(getApplicationContext(), followDeviceTheme)
                : followDeviceTheme;
    }

    /**
     * Moves to a step and rebuilds the page. It also stores progress while the wizard runs,
     * refreshes the preview, and can offer a one-time backup.
     */
    public final void setWizardStep(int step) {
        // Clamped to 1..8 when any overlay can be drawn, otherwise to 0..8. For example, 12
        // becomes 8, and -3 becomes 1 with overlay access or 0 without it.
        int clamped = Math.max(ProfileUtils.canDrawAnyOverlay(getApplicationContext()) ? 1 : 0, Math.min(8, step));
        wizardStep = clamped;
        // Steps 0 and 8 end any edit begun from the summary.
        if (clamped == 8 || clamped == 0) {
            editingFromSummary = false;
        }
        if (isWizardInProgress()) {
            // The flow version is saved with the step.
            wizardPrefs.edit().putInt(KEY_STEP, wizardStep).putInt(KEY_FLOW_VERSION, 3).apply();
        }
        updateStepViews();
        rebuildCurrentStep();
        ScrollView scroll = (ScrollView) findViewById(R.id.themeWizardScroll);
        if (scroll != null) {
            scroll.scrollTo(0, 0);
            // Scroll to the top now, then again after layout with the rebuilt content.
            scroll.post(new TaskRunnable(scroll, (byte) 19));
        }
        if (wizardStep >= 1) {
            requestPreviewSnapshot();
        }
        // Offer a backup once when the current settings differ from the defaults.
        if (wizardStep == 1 && !backupPromptDisabled && !backupPromptShown && themePrefs != null) {
            String modeName = getThemeModeName();
            SharedPreferences prefs = themePrefs;
            // Each default here must match the setting's own default; otherwise an untouched theme
            // counts as changed and the prompt appears. fillBorderEnabled only counts when it is
            // stored as false.
            if (prefs.getBoolean("fillStyle", false) || prefs.getBoolean("horizontal", false)
                    || prefs.getBoolean("showLevel", false) || prefs.getBoolean("addBoarder", false)
                    || !prefs.getBoolean("mergeIcons", true) || prefs.getBoolean("splitIcons", false)
                    || prefs.getBoolean("horizontalSplitIcons", false) || prefs.getBoolean("mergePanel", false)
                    || prefs.getBoolean("horizontalMergePanel", false) || prefs.getBoolean("mergeShortcuts", false)
                    || prefs.getBoolean("horizontalMergeShortcuts", false) || prefs.getBoolean("gradientProgress", false)
                    || prefs.getBoolean("randomiseGradientPalette", false)
                    || prefs.getBoolean("randomiseSliderBackground", false) || prefs.getBoolean("randomiseSliderBorder", false)
                    || prefs.getBoolean("randomisePanelBorder", false) || VolumePanelUtils.getIconColourMode(prefs) != 0
                    || prefs.getBoolean("segmentedProgress", false) || VolumePanelUtils.getSegmentCount(prefs) != 10
                    || VolumePanelUtils.getSegmentSpacing(prefs) != 0
                    || prefs.getBoolean("gradientProgressBack", false) || prefs.getBoolean("gradientBack", false)
                    || prefs.getBoolean("gradientPanelSurface", false) || prefs.getBoolean("panelSurfaceImageEnabled", false)
                    || prefs.getBoolean("gradientSliderBorder", false) || prefs.getBoolean("animateSeek", false)
                    || prefs.getBoolean("animateBorder", false) || prefs.getBoolean("animateSliderBorder", false)
                    || prefs.getBoolean("matchThumb", false) || prefs.getBoolean("standardIconThumb", false)
                    || prefs.getBoolean("dynamicMergedIconFill", false) || prefs.getBoolean("dynamicMergedTextFill", false)
                    || prefs.getBoolean("maintainRatio", false) || !prefs.getBoolean("sliderCardBackgrounds", true)
                    || VolumePanelUtils.getSliderStyle(prefs) != 0 || VolumePanelUtils.getThumbStyle(prefs) != 0
                    || VolumePanelUtils.getTrackStyle(prefs) != 0 || PanelBlurHelper.getBlurLevel(prefs) != 0
                    || prefs.contains("fillBorderEnabled") && !prefs.getBoolean("fillBorderEnabled", true)
                    || prefs.getInt("cornerScale", 30) != 30 || prefs.getInt("fillRadii", 20) != 20
                    || prefs.getInt("fillWidth", 90) != 90 || prefs.getInt("standardTrackThickness", 2) != 2
                    || prefs.getInt("standardThumbScale", 100) != 100 || prefs.getInt("fillboarder", 2) != 2
                    || prefs.getInt("vol_boarder_thickness", 1) != 1 || prefs.getInt("gradientDuration", 1500) != 1500
                    || prefs.getInt("gradientProgressBackAlpha", 80) != 80
                    || VolumePanelUtils.getAngle(prefs, "gradientProgressAngle") != 0
                    || VolumePanelUtils.getAngle(prefs, "gradientProgressBackAngle") != 0
                    || VolumePanelUtils.getAngle(prefs, "gradientBackAngle") != 0
                    || VolumePanelUtils.getAngleOrDefault(prefs, "gradientPanelSurfaceAngle", 45) != 45
                    || VolumePanelUtils.getAngle(prefs, "gradientSliderBorderAngle") != 0
                    || prefs.getInt("sliderHeight", 100) != 100 || prefs.getInt("sliderWidth", 100) != 100
                    || prefs.getInt("sliderHeightH", 90) != 90 || prefs.getInt("sliderWidthH", 100) != 100
                    || prefs.getInt("VertPos", 40) != 40 || prefs.getInt("marginval", 4) != 4
                    || prefs.contains("vol_background")
                    || prefs.contains("slideTint") || prefs.contains("slideTintOff") || prefs.contains("vol_icon_tint")
                    || prefs.contains("vol_icon_tint_off") || prefs.contains("vol_text_colour")
                    || prefs.contains("vol_boarder_tint") || prefs.contains("vol_background" + modeName)
                    || prefs.contains("slideTint" + modeName) || prefs.contains("slideTintOff" + modeName)
                    || prefs.contains("vol_icon_tint" + modeName) || prefs.contains("vol_icon_tint_off" + modeName)
                    || prefs.contains("vol_text_colour" + modeName) || prefs.contains("vol_boarder_tint" + modeName)
                    || prefs.contains("vol_icon_tint2" + modeName) || prefs.contains("thumbTint" + modeName)
                    || prefs.contains("vol_fill_boarder_tint" + modeName) || prefs.contains("gradStart" + modeName)
                    || prefs.contains("gradMid" + modeName) || prefs.contains("gradEnd" + modeName)
                    || prefs.contains("sliderBackGradStart" + modeName) || prefs.contains("sliderBackGradMid" + modeName)
                    || prefs.contains("sliderBackGradEnd" + modeName) || prefs.contains("sliderBorderGradStart" + modeName)
                    || prefs.contains("sliderBorderGradMid" + modeName) || prefs.contains("sliderBorderGradEnd" + modeName)
                    || prefs.contains("backGradStart" + modeName) || prefs.contains("backGradMid" + modeName)
                    || prefs.contains("backGradEnd" + modeName) || prefs.contains("panelSurfaceGradStart" + modeName)
                    || prefs.contains("panelSurfaceGradMid" + modeName) || prefs.contains("panelSurfaceGradEnd" + modeName)) {
                // Set before showing, so going back to step 1 does not prompt again while this
                // activity instance lives.
                backupPromptShown = true;
                Dialog backupDialog = ProfileUtils.createPromptDialog(this, AudioUtils.getDrawable(this, R.drawable.sliders),
                        getString(R.string.theme_wizard_backup_prompt_title),
                        getString(R.string.theme_wizard_backup_prompt_body),
                        getString(R.string.theme_wizard_backup_now),
                        getString(R.string.theme_wizard_continue_without_backup), null, false);
                ((TextView) backupDialog.findViewById(R.id.yesButton)).setOnClickListener(
                        new ActionClickListener4(this, backupDialog, (byte) 6));
                ((TextView) backupDialog.findViewById(R.id.noButton)).setOnClickListener(
                        new DismissDialogListener(backupDialog, (byte) 6));
                backupDialog.show();
            }
        }
    }
}
