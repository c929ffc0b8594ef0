package galrotix.volumepanel.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;

import galrotix.volumepanel.R;
import galrotix.volumepanel.widgets.VolumePanelWidget;
import unnamed.ActivityReceiver;
import unnamed.AudioProfilePrefs;
import unnamed.AudioUtils;
import unnamed.PanelUtils;
import unnamed.ContextHolder;
import unnamed.DialogDismissListener2;
import unnamed.ExpandableHeaderHostView;
import unnamed.IndexCallback;
import unnamed.LocalBroadcastHelper;
import unnamed.ObserverHost;
import unnamed.ProfileStore;
import unnamed.SettingItem;
import unnamed.SliderChangeListener;
import unnamed.TaskRunnable;
import unnamed.ValueFormatter;
import unnamed.ViewTagSetter;

/**
 * Hosts the step-by-step theme wizard. The draft, the current step and the panel preview must all
 * survive recreation, so anything written in onSaveInstanceState also has to be read back in
 * onCreate.
 */
public class ThemeWizardActivity extends ContextHolder {
    private static final int STEP_WELCOME = 0;
    private static final int STEP_STYLE_PRESET = 1;

    public boolean editingDark;
    public Dialog dialog;
    public SharedPreferences themePrefs;
    public SharedPreferences themePrefs2;
    public SharedPreferences wizardPrefs;
    public LocalBroadcastHelper themeHelper;
    public LinearLayout contentLayout;
    public Bitmap previewBitmap;
    public WindowManager windowManager;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final HashSet<String> changedDraftKeys = new HashSet<>();
    public final HashSet<String> pendingKeys = new HashSet<>();
    public final TaskRunnable applyRunnable = new TaskRunnable(this, (byte) 4);
    public final ActivityReceiver closeListener = new ActivityReceiver(this, (byte) 5);
    public int wizardStep = 0;
    public int lastStep = 0;
    public boolean applyPending = false;
    public float previewProgress = -1.0F;
    public boolean autoDarkEnabled = false;
    public boolean previewQueued = false;
    public boolean visualBackupPrompted = false;
    public boolean animateRows = true;
    public boolean presetsExpanded = false;
    public boolean sliderSectionExpanded = false;
    public boolean dirty = false;
    public boolean editingReview = false;
    public boolean completed = false;
    public boolean firstRun = false;

    /**
     * A resource id of 0 means no icon, and nothing is added. The icon is decorative and hidden
     * from accessibility because the label next to it carries the meaning.
     */
    public final void addIcon(LinearLayout layout, int iconRes) {
        if (iconRes == 0) return;
        ImageView icon = new ImageView(this);
        icon.setImageResource(iconRes);
        icon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        icon.setImageTintList(ColorStateList.valueOf(resolveThemeColour(R.attr.prefIconTint, Color.WHITE)));
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(24), dpToPx(24));
        params.setMarginEnd(dpToPx(12));
        layout.addView(icon, params);
    }

    /**
     * The per-theme key wins, then the shared "slideTint", then teal. Example: theme "Dark" reads
     * "slideTintDark" first.
     */
    public final int getSlideTint(String theme) {
        return themePrefs2.contains("slideTint" + theme)
                ? themePrefs2.getInt("slideTint" + theme, getColor(R.color.teal))
                : themePrefs2.getInt("slideTint", getColor(R.color.teal));
    }

    /**
     * The preview appears only from STEP_STYLE_PRESET onward. The refresh and expand buttons
     * become INVISIBLE rather than GONE so the header row keeps its size.
     */
    public final void refreshPreviewLayout() {
        boolean preview = wizardStep >= STEP_STYLE_PRESET;
        FrameLayout surface = findViewById(R.id.themeWizardPreviewSurface);
        if (surface != null) {
            surface.setVisibility(preview ? View.VISIBLE : View.GONE);
            ViewGroup.LayoutParams params = surface.getLayoutParams();
            // 230dp when expanded, 120dp when minimised.
            int height = dpToPx(animateRows ? 230 : 120);
            // Layout params are reassigned only when the height actually changes, which avoids an
            // extra layout pass on every refresh.
            if (params != null && params.height != height) { params.height = height; surface.setLayoutParams(params); }
        }
        View refresh = findViewById(R.id.themeWizardPreviewRefresh);
        if (refresh != null) refresh.setVisibility(preview ? View.VISIBLE : View.INVISIBLE);
        View title = findViewById(R.id.themeWizardPreviewTitle);
        if (title != null) title.setVisibility(preview ? View.VISIBLE : View.GONE);
        ImageView expand = findViewById(R.id.themeWizardPreviewExpand);
        if (expand != null) {
            expand.setVisibility(preview ? View.VISIBLE : View.INVISIBLE);
            expand.setImageResource(animateRows ? R.drawable.ic_keyboard_arrow_up_black_24dp : R.drawable.ic_keyboard_arrow_down_black_24dp);
            expand.setContentDescription(getString(animateRows ? R.string.theme_preview_minimise : R.string.theme_preview_expand));
        }
        View card = findViewById(R.id.themeWizardPreviewCard);
        if (card != null) card.requestLayout();
    }

    public final void addSectionView(LinearLayout layout, LinearLayout child) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = dpToPx(7);
        layout.addView(child, params);
    }

    /**
     * Fallback chain: gradMid, then gradStart, then the slide tint, then teal.
     */
    public final int getGradientMid(String theme) {
        return themePrefs2.getInt("gradMid" + theme, getGradientStart(theme));
    }

    public final void addHeading(LinearLayout layout, String title) {
        TextView heading = new TextView(this);
        heading.setIncludeFontPadding(false);
        heading.setText(title);
        heading.setTextColor(resolveThemeColour(R.attr.mainSecondaryText, Color.LTGRAY));
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        heading.setTypeface(Typeface.DEFAULT_BOLD);
        // Marks the text as an accessibility heading
        new ViewTagSetter(R.id.tag_accessibility_heading, Boolean.class, 0, 28, (byte) 3).set(heading, Boolean.TRUE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        // The first heading in a layout gets no top margin, and later ones get 14dp to separate
        // sections.
        params.topMargin = layout.getChildCount() == 0 ? 0 : dpToPx(14);
        params.setMarginStart(dpToPx(12));
        params.setMarginEnd(dpToPx(12));
        layout.addView(heading, params);
    }

    public final int getGradientStart(String theme) {
        return themePrefs2.getInt("gradStart" + theme, getSlideTint(theme));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5313 is the panel image picker. A cancelled pick or a result with no URI just rebuilds
        // the current step.
        if (requestCode == 5313) {
            if (resultCode != RESULT_OK || data == null || data.getData() == null) {
                rebuildCurrentStep();
                return;
            }
            Uri uri = data.getData();
            if (uri != null) {
                if (data.getData() != null) {
                    // A failure to keep a persistable read grant is swallowed, and the chosen
                    // image is still applied.
                    try {
                        getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (SecurityException | IllegalArgumentException e) {
                    }
                }
                applyPanelImage(uri.toString());
            }
        } else if (requestCode == 5301) {
            // 5301 writes a backup to the chosen document, but only on RESULT_OK with a non-null
            // URI.
            Uri uri = data == null ? null : data.getData();
            if (resultCode == RESULT_OK && uri != null) PanelUtils.exportBackup(this, uri);
        }
    }

    /**
     * Order matters here. setTheme must run before super.onCreate so the chosen light or dark
     * style applies to this window. If progress cannot be stored, the activity finishes before any
     * layout is inflated.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        themePrefs = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
        firstRun = getIntent() != null && getIntent().getBooleanExtra("galrotix.volumepanel.extra.THEME_WIZARD_FIRST_RUN", false);
        boolean darkTheme = themePrefs.getBoolean("appDark", true);
        boolean autoDark = themePrefs.getBoolean("autoDarkApp", true);
        // The system night mode only overrides the stored "appDark" choice on API 28+, and only
        // while "autoDarkApp" is on (both default to true).
        if (Build.VERSION.SDK_INT >= 28 && autoDark)
            darkTheme = ProfileStore.isNightMode(getApplicationContext(), darkTheme);
        setTheme(darkTheme ? R.style.AppTheme : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().a(this, new ObserverHost(this, (byte) 2));
        // Both fields refer to the same preferences instance.
        themePrefs2 = themePrefs;
        // editingDark is chosen in this order: saved instance state, then the unfinished wizard's
        // stored value, then the current dark mode.
        editingDark = isDarkModeActive();
        if (savedInstanceState != null)
            editingDark = savedInstanceState.getBoolean("editingDark", editingDark);
        wizardPrefs = getSharedPreferences("VolPanelSettingsThemeWizardOriginal",
                MODE_PRIVATE);
        if (savedInstanceState == null && isWizardInProgress())
            editingDark = wizardPrefs.getBoolean("editingDark", editingDark);
        // A user who can already draw overlays skips the welcome step and starts on the style
        // presets.
        int savedStep = AudioProfilePrefs.canDrawAnyOverlay(getApplicationContext()) ? STEP_STYLE_PRESET
                : STEP_WELCOME;
        if (savedInstanceState == null) {
            if (isWizardInProgress()) {
                // The flag is set when an unfinished wizard is found on a fresh start. It holds
                // back step building until the recovery dialog below is answered.
                completed = true;
                wizardStep = mapLayoutStyle(
                        wizardPrefs.getInt("theme_wizard_step",
                                savedStep),
                        wizardPrefs.getInt("theme_wizard_flow_version",
                                1));
            } else if (saveWizardProgress(savedStep)) wizardStep = savedStep;
            else {
                Toast.makeText(this, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG)
                        .show();
                finish();
                return;
            }
        } else {
            ArrayList<String> savedDraftKeys = savedInstanceState.getStringArrayList("changedDraftKeys");
            if (savedDraftKeys != null) changedDraftKeys.addAll(savedDraftKeys);
            visualBackupPrompted = savedInstanceState.getBoolean("backupPromptShown", false);
            animateRows = savedInstanceState.getBoolean("previewExpanded", true);
            presetsExpanded = savedInstanceState.getBoolean("presetsExpanded", false);
            sliderSectionExpanded = savedInstanceState.getBoolean("slidersExpanded", false);
            dirty = savedInstanceState.getBoolean("shortcutsExpanded", false);
            editingReview = savedInstanceState.getBoolean("editingReview", false);
            ArrayList<String> expanded = savedInstanceState.getStringArrayList("expandedCards");
            if (expanded != null) pendingKeys.addAll(expanded);
            // Stored steps default to flow version 1 and saved state writes 3. mapLayoutStyle
            // always receives the step index together with the version it was recorded under.
            int flowVersion = savedInstanceState.getInt("flowVersion", 1);
            if (savedInstanceState.containsKey("stepIndex"))
                wizardStep = mapLayoutStyle(savedInstanceState.getInt("stepIndex"), flowVersion);
            else
                wizardStep = mapLayoutStyle(
                        wizardPrefs.getInt("theme_wizard_step",
                                savedStep),
                        wizardPrefs.getInt("theme_wizard_flow_version",
                                1));
            // Restoring this flag makes the recovery dialog reappear after a rotation if it was
            // still open.
            completed = savedInstanceState.getBoolean("recoveryDecisionPending", false);
            // Saved state with no wizard record in preferences means the record must be rewritten.
            // If that write fails, the activity gives up the same way a fresh start does.
            if (!isWizardInProgress() && !saveWizardProgress(wizardStep)) {
                Toast.makeText(this, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG)
                        .show();
                finish();
                return;
            }
        }
        AudioUtils.setStatusBarTransparent(this, darkTheme);
        setContentView(R.layout.activity_theme_wizard);
        contentLayout = findViewById(R.id.themeWizardContent);
        TextView cancel = findViewById(R.id.themeWizardCancel);
        TextView back = findViewById(R.id.themeWizardBack);
        TextView next = findViewById(R.id.themeWizardNext);
        if (cancel != null) cancel.setOnClickListener(new ExpandableHeaderHostView(this, (byte) 6));
        if (back != null) back.setOnClickListener(new ExpandableHeaderHostView(this, (byte) 7));
        if (next != null) next.setOnClickListener(new ExpandableHeaderHostView(this, (byte) 8));
        View pr = findViewById(R.id.themeWizardPreviewRefresh), pc = findViewById(R.id.themeWizardPreviewSurface), pi = findViewById(R.id.themeWizardPreviewImage);
        setupPreviewView(pr);
        setupPreviewView(pc);
        setupPreviewView(pi);
        ImageView expand = findViewById(R.id.themeWizardPreviewExpand);
        if (expand != null) {
            expand.setOnClickListener(new ExpandableHeaderHostView(this, (byte) 2));
        }
        refreshPreviewLayout();
        themeHelper = LocalBroadcastHelper.getInstance(getApplicationContext());
        IntentFilter filter = new IntentFilter("galrotix.volumepanel.THEME_PREVIEW_SNAPSHOT_READY");
        themeHelper.registerReceiver(closeListener, filter);
        if (completed) {
            // An unfinished wizard was found: ask whether to continue or restore before building a step
            if (!completed || isFinishing() || dialog != null && dialog.isShowing()) return;
            dialog = AudioProfilePrefs.createDialog(this,
                    AudioUtils.getDrawable(this, R.drawable.sliders),
                    getString(R.string.theme_wizard_recovery_title),
                    getString(R.string.theme_wizard_recovery_body),
                    getString(R.string.theme_wizard_recovery_continue),
                    getString(R.string.theme_wizard_recovery_restore), null,
                    false);
            // The dialog cannot be cancelled, so the user has to choose continue or restore before
            // any step is shown.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView yes = dialog.findViewById(R.id.yesButton);
            TextView no = dialog.findViewById(R.id.noButton);
            yes.setOnClickListener(
                    new ExpandableHeaderHostView(this, (byte) 0));
            no.setOnClickListener(
                    new ExpandableHeaderHostView(this, (byte) 1));
            dialog.setOnDismissListener(new DialogDismissListener2((byte) 2, this, dialog));
            dialog.show();
        } else setWizardStep(wizardStep);
    }

    @Override
    public final void onDestroy() {
        // Dismissing the dialog first stops it from outliving the activity window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        cancelPreviewTimeout();
        // Pending apply work is removed before the receiver and preview are torn down, so it
        // cannot run against a destroyed preview.
        mainHandler.removeCallbacks(applyRunnable);
        applyPending = false;
        if (themeHelper != null) themeHelper.unregisterReceiver(closeListener);

        clearPreviewSnapshot();
        removePreviewView();
        stopVolumePanels();

        ImageView previewImage = findViewById(R.id.themeWizardPreviewImage);
        if (previewImage != null) {
            previewImage.animate().cancel();
            previewImage.setImageDrawable(null);
        }
        previewBitmap = null;
        // -1 marks that no preview progress is known, matching the field's initial value.
        previewProgress = -1f;

        // Home-screen widgets are refreshed so they reflect whatever the wizard changed.
        VolumePanelWidget.refreshWidgets(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty or null grantResults array counts as denied.
        boolean denied = grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED;
        // 5311 and 5312 back the flashlight and Bluetooth toggles. A denial switches the matching
        // toggle off. Any other request code returns without a rebuild.
        if (requestCode == 5311 && denied) setBooleanPref("showFlashlight", false);
        else if (requestCode == 5312 && denied) setBooleanPref("showBluetooth", false);
        else if (requestCode != 5311 && requestCode != 5312) return;
        rebuildCurrentStep();
        requestPreviewSnapshot();
    }

    @Override
    public final void onResume() {
        super.onResume();
        startQuickSettingsService();
        // While the recovery choice is pending, no step may be built or advanced.
        if (completed) return;
        SharedPreferences settings = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
        // The pending overlay-permission marker is cleared once overlays are allowed or the
        // accessibility service is running.
        if (settings.getBoolean("pendingOverlayPermission", false) && Settings.canDrawOverlays(getApplicationContext())) {
            AudioProfilePrefs.clearPendingOverlayPermission(this);
            AudioProfilePrefs.clearPendingOverlayPermission(this);
            cancelPreviewTimeout();
        } else if (AudioProfilePrefs.isAccessibilityServiceRunning(getApplicationContext()) && settings.getBoolean("pendingOverlayPermission", false)) {
            AudioProfilePrefs.clearPendingOverlayPermission(this);
            cancelPreviewTimeout();
        }
        // Returning from the permission screen with overlays now allowed moves the welcome step
        // straight on to the presets.
        if (wizardStep == STEP_WELCOME && AudioProfilePrefs.canDrawAnyOverlay(getApplicationContext())) setWizardStep(STEP_STYLE_PRESET);
        else if (wizardStep >= STEP_STYLE_PRESET) {
            rebuildCurrentStep();
            requestPreviewSnapshot();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("changedDraftKeys", new ArrayList<>(changedDraftKeys));
        outState.putBoolean("backupPromptShown", visualBackupPrompted);
        outState.putBoolean("previewExpanded", animateRows);
        outState.putBoolean("presetsExpanded", presetsExpanded);
        outState.putBoolean("slidersExpanded", sliderSectionExpanded);
        outState.putBoolean("shortcutsExpanded", dirty);
        outState.putBoolean("editingReview", editingReview);
        outState.putInt("stepIndex", wizardStep);
        // The step index is always saved under flow version 3, the numbering this class uses for
        // wizardStep.
        outState.putInt("flowVersion", 3);
        outState.putBoolean("editingDark", editingDark);
        outState.putStringArrayList("expandedCards", new ArrayList<>(pendingKeys));
        outState.putBoolean("recoveryDecisionPending", completed);
    }

    /**
     * The value is clamped to [min, max], and the SeekBar runs from 0 to max - min. Example: min
     * 10, max 60, value 75 gives checked 60, progress 50 and a bar max of 50.
     */
    public final SeekBar addSlider(LinearLayout layout, String key, ValueFormatter format, int max, int value, int min, IndexCallback callback, boolean immediate, boolean enabled) {
        int checked = Math.max(min, Math.min(max, value)), progress = checked - min;
        LinearLayout card = createCardLayout();
        card.setOrientation(LinearLayout.VERTICAL);
        // A disabled slider is hidden and gets no change listener, so it can never write its
        // preference.
        card.setVisibility(enabled ? View.VISIBLE : View.GONE);
        card.setEnabled(enabled);
        card.setAlpha(enabled ? 1.0f : 0.45f);
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int icon = getPreferenceIcon(key);
        // Keys with no icon of their own fall back to the current step's icon.
        addIcon(row, icon == 0 ? getStepIcon() : icon);
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView label = createLabel(key);
        label.setText(formatPreferenceEntry(key, format.format(checked)));
        texts.addView(label);
        String summary = getSummaryForKey(key, false);
        if (summary != null) {
            TextView text = createSummaryView(summary);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, -2);
            textParams.topMargin = dpToPx(5);
            texts.addView(text, textParams);
        }
        row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1f));
        card.addView(row);
        SeekBar seek = new SeekBar(this);
        // setLabelFor needs a real view id, so one is generated before linking the label.
        seek.setId(View.generateViewId());
        label.setLabelFor(seek.getId());
        // 48dp keeps the bar a usable touch target.
        seek.setMinimumHeight(dpToPx(48));
        seek.setMax(max - min);
        seek.setProgress(progress);
        seek.setEnabled(enabled);
        LinearLayout.LayoutParams seekParams = new LinearLayout.LayoutParams(-1, -2);
        seekParams.topMargin = dpToPx(10);
        card.addView(seek, seekParams);
        // The listener receives min so it can turn raw progress back into the real value.
        if (enabled) seek.setOnSeekBarChangeListener(new SliderChangeListener(this, min, label, key, format, callback, immediate));
        addSectionView(layout, card);
        return seek;
    }

    /**
     * The stored position key wins. Without it, "leftVol"/"leftVolLand" true gives 2, false gives
     * 0, and a device with neither key set defaults to 1.
     */
    public final int getPanelPosition(boolean landscape) {
        String leftPreference = landscape ? "leftVolLand" : "leftVol";
        String positionPreference = landscape ? "landPos" : "portPos";
        int defaultPosition = themePrefs2.getBoolean(leftPreference, false) ? 2 : 0;
        if (!themePrefs2.contains(leftPreference) && !themePrefs2.contains(positionPreference)) defaultPosition = 1;
        return themePrefs2.getInt(positionPreference, defaultPosition);
    }

    /**
     * Shorthand for an enabled slider with immediate set to false.
     */
    public final void addSimpleSlider(LinearLayout layout, String key, ValueFormatter format, int max, int value, int min, IndexCallback callback) { addSlider(layout, key, format, max, value, min, callback, false, true); }

    /**
     * The first matching key wins, so the order of these checks matters when a key could match
     * more than one group. 0 means no specific icon.
     */
    public final int getPreferenceIcon(String key) {
        if (matchesAnyString(key, R.string.show_ring_panel)) return R.drawable.ring_new2;
        if (matchesAnyString(key, R.string.show_notif)) return R.drawable.ic_baseline_speaker_notes_24;
        if (matchesAnyString(key, R.string.show_alarm_panel)) return R.drawable.alarm;
        if (matchesAnyString(key, R.string.show_call)) return R.drawable.ic_call_black_24dp;
        if (matchesAnyString(key, R.string.show_system)) return R.drawable.ic_android_black_24dp;
        if (matchesAnyString(key, R.string.show_bright_panel)) return R.drawable.brightness_manual;
        if (matchesAnyString(key, R.string.cast)) return R.drawable.ic_cast_black_24dp;
        if (matchesAnyString(key, R.string.show_media)) return R.drawable.ic_library_music_black_24dp;
        if (matchesAnyString(key, R.string.horizontal)) return R.drawable.ic_compare_arrows_black_24dp;
        if (matchesAnyString(key, R.string.maintainRatio)) return R.drawable.ic_lock_outline_black_24dp;
        if (matchesAnyString(key, R.string.corner_scales, R.string.theme_wizard_fill_radius, R.string.gradient_angle, R.string.animate, R.string.animate_slider_border)) return R.drawable.ic_refresh_black_24dp;
        if (matchesAnyString(key, R.string.anim_durations, R.string.panel_animation_style, R.string.panel_animation_intensity, R.string.animate_panel_opening, R.string.animate_slider_gradient, R.string.animate_panel_border_gradient, R.string.colour_animation_speed, R.string.panel_border_animation_speed, R.string.panel_launch_ripple, R.string.screenshot_delay)) return R.drawable.ic_av_timer_black_24dp;
        if (matchesAnyString(key, R.string.theme_wizard_slider_length, R.string.theme_wizard_icon_scale, R.string.theme_wizard_fill_level, R.string.theme_wizard_track_thickness, R.string.theme_wizard_thumb_size, R.string.panel_border_thickness, R.string.slider_border_thickness, R.string.slider_background_transparency, R.string.panel_text_size, R.string.slider_surface_margin, R.string.slider_stream_spacing, R.string.shortcut_icon_spacing, R.string.panel_surface_image_scale, R.string.panel_surface_image_tint)) return R.drawable.ic_photo_size_select_small_black_24dp;
        if (matchesAnyString(key, R.string.ver_poss, R.string.flip_icons)) return R.drawable.ic_swap_vert_black_24dp;
        if (matchesAnyString(key, R.string.bottom)) return R.drawable.ic_vertical_align_bottom_black_24dp;
        if (matchesAnyString(key, R.string.port_position, R.string.position_left)) return R.drawable.ic_smartphone_black_24dp;
        if (matchesAnyString(key, R.string.land_position, R.string.position_left_land)) return R.drawable.ic_baseline_stay_current_landscape_24;
        if (matchesAnyString(key, R.string.horizontal_pos, R.string.panel_margin_title)) return R.drawable.ic_swap_horiz_black_24dp;
        if (matchesAnyString(key, R.string.background_colour, R.string.panel_border_colour, R.string.slider_border_colour, R.string.fill_colour, R.string.thumb, R.string.icon_colour, R.string.text_colour, R.string.merge_icons_colour, R.string.use_gradient, R.string.gradient_bakground, R.string.gradient_panel_surface, R.string.use_gradient_border, R.string.gradient_slider_border, R.string.match_thumb, R.string.dynamic_merged_icon_fill, R.string.dynamic_merged_text_fill)) return R.drawable.ic_color_lens_black_24dp;
        if (matchesAnyString(key, R.string.dim_behind)) return R.drawable.ic_remove_red_eye_black_24dp;
        if (matchesAnyString(key, R.string.merge_panels, R.string.slider_card_backgrounds, R.string.merge_shortcuts)) return R.drawable.ic_view_column_black_24dp;
        if (matchesAnyString(key, R.string.show_panel_border, R.string.enable_slider_borders)) return R.drawable.ic_check_box_outline_blank_black_24dp;
        if (matchesAnyString(key, R.string.seek_style, R.string.theme_wizard_progress_style)) return R.drawable.sliders;
        if (matchesAnyString(key, R.string.standard_slider_icon_thumb)) return R.drawable.sliders;
        if (matchesAnyString(key, R.string.merge_icons)) return R.drawable.merge_icon;
        if (matchesAnyString(key, R.string.standalone_icons)) return R.drawable.ic_link_black_24dp;
        if (matchesAnyString(key, R.string.hide_settings)) return R.drawable.ic_settings_black_24dp;
        if (matchesAnyString(key, R.string.show_levels, R.string.panel_text_density)) return R.drawable.ic_text_fields_black_24dp;
        if (matchesAnyString(key, R.string.merge_text_into)) return R.drawable.merrge_text;
        if (matchesAnyString(key, R.string.favorite_app_count_title)) return R.drawable.ic_apps_black_24dp;
        return 0;
    }

    /**
     * Rows are added in argument order.
     */
    public final void addViews(LinearLayout layout, SettingItem... rows) {
        for (SettingItem row : rows) addPreferenceRow(layout, row);
    }
}
