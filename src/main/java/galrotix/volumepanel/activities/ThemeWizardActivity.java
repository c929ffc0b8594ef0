/*
 * Runs a multi-step editor for the volume panel's look. Each step empties one column of card views
 * and builds it again from the live VolPanelSettings file, and every edit is written back through
 * editPrefs. editPrefs first copies each key's original value, or notes that the key was absent,
 * into the separate VolPanelSettingsThemeWizardOriginal file, so restoreOriginalPrefs can undo a
 * session while saveTheme and clearSession keep the edits. Several fields are aliases of those two
 * files and of one content column, so writes through any of them land in the same place. For the
 * preview, requestPreviewSnapshot starts the panel service in snapshot-only mode with a request
 * id, and the reply to the snapshot-ready broadcast arrives in onPreviewSnapshotReady, which shows
 * the bitmap in the page and as a floating overlay. Only one snapshot is in flight at a time;
 * applyPending queues a single follow-up request.
 */
package galrotix.volumepanel.activities;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;
import galrotix.volumepanel.utilities.PanelBlurHelper;
import galrotix.volumepanel.widgets.VolumePanelWidget;

import unnamed.ActionClickListener2;
import unnamed.ActionClickListener3;
import unnamed.ActionClickListener4;
import unnamed.AnchorState;
import unnamed.ArraySelectionListener;
import unnamed.AudioProfilePrefs;
import unnamed.AudioUtils;
import unnamed.BackgroundEffectListener;
import unnamed.BaseActivity;
import unnamed.BluetoothPermissionUtils;
import unnamed.ColorPickerDialog;
import unnamed.ContextHolder;
import unnamed.DialogDismissListener2;
import unnamed.DisableReceiver;
import unnamed.DismissDialogListener;
import unnamed.Dispatcher;
import unnamed.EqualizerController;
import unnamed.ExpandableHeaderHostView;
import unnamed.ForegroundServiceCompat;
import unnamed.IndexCallback;
import unnamed.InputStreamOpener;
import unnamed.LocalBroadcastHelper;
import unnamed.MediaShortcutTask;
import unnamed.NotificationBuilder2;
import unnamed.ObserverHost;
import unnamed.PaddingPresetListener;
import unnamed.PanelAnimator;
import unnamed.PanelSettings;
import unnamed.PanelUtils;
import unnamed.PathUtils;
import unnamed.PrefUtils;
import unnamed.PresetApplyTask;
import unnamed.PresetCache;
import unnamed.PresetClickListener;
import unnamed.PresetToggleTask;
import unnamed.ProFeatureClickListener;
import unnamed.ProfileStore;
import unnamed.ProfileUtils;
import unnamed.SeekBarProgressRunnable;
import unnamed.SettingChangeListener;
import unnamed.SettingItem;
import unnamed.SettingsToggleListener2;
import unnamed.SettingsUtil;
import unnamed.ShortcutItem;
import unnamed.ShortcutUnlockAction;
import unnamed.SliderStyleCallback;
import unnamed.SoftGlowDrawable;
import unnamed.SpacingLinkCallback;
import unnamed.StringConcat;
import unnamed.StyleFormatter;
import unnamed.SwitchCheckedListener;
import unnamed.SwitchToggleClickListener;
import unnamed.ThemeActionRunnable;
import unnamed.ThemePreferenceListener;
import unnamed.ThemePresets;
import unnamed.ThemeRadioListener;
import unnamed.ThemeRowListener;
import unnamed.ThemeSeekBarListener;
import unnamed.ThemeWizardCallback2;
import unnamed.ThemeWizardCallback;
import unnamed.ThemeWizardClickListener;
import unnamed.ThemeWizardListener;
import unnamed.ThemeWizardSettingListener;
import unnamed.ThemeWizardSurfaceCallback;
import unnamed.ThemeWizardTask;
import unnamed.ToggleCallback;
import unnamed.ValueFormatter;
import unnamed.VolumePanelUtils;
import unnamed.WizardSeekBarListener;

/**
 * Wizard screen that builds its steps as views appended to container. Availability checks are
 * repeated on every build, so rows reflect the current permissions and features.
 *
 * Multi-step theme wizard. rebuildCurrentStep redraws the content for wizardStep from the stored
 * theme preferences.
 *
 * Runs the theme wizard over steps 0 to 8 and shows a translucent panel snapshot as a live
 * preview. Theme writes go through editPrefs so the original values of the touched keys are saved
 * first and restoreOriginalPrefs can put them back.
 *
 * Hosts the step-by-step theme wizard. The draft, the current step and the panel preview must all
 * survive recreation, so anything written in onSaveInstanceState also has to be read back in
 * onCreate.
 */
public class ThemeWizardActivity extends BaseActivity implements DisableReceiver.SnapshotListener {
    /**
     * Holds the same six preset ids, in the same order, as RECOMMENDED_PRESETS. buildPresetStep
     * reads RECOMMENDED_PRESETS, not this array, when it lays out the collapsed preset list.
     */
    public static final int[] PRESET_IDS = {13, 14, 18, 12, 20, 25};

    /**
     * Layout params last passed to addView or updateViewLayout for the floating preview.
     * showPreviewOverlay sets this to null when the overlay target changes, and
     * updateOverlayLayoutParams then also drops windowParams, so the params are built again for
     * the new target.
     */
    public WindowManager.LayoutParams overlayParams;

    /**
     * Image view made on the application context and added straight to the WindowManager as the
     * floating preview. It is a separate view from the in-layout image with id
     * themeWizardPreviewImage, although both show the same previewBitmap.
     */
    public ImageView previewImage;

    /**
     * Set from isColorThemeReady after a preset's colours are committed. This tells whether the
     * edited variant now has its own slider tint stored.
     */
    public boolean colorThemeReady;

    public Dialog activeDialog;

    /**
     * Alias of themePrefs that onCreate assigns. prefs, previewPrefs, themePrefs and themePrefs2
     * all refer to the single VolPanelSettings file, so a write made through one is seen by reads
     * made through the others.
     */
    public SharedPreferences prefs;

    public SharedPreferences previewPrefs;

    /**
     * Alias of wizardPrefs, the VolPanelSettingsThemeWizardOriginal file. rememberOriginalValues
     * writes the backed-up originals and the two key sets here.
     */
    public SharedPreferences draftPrefs;

    public LocalBroadcastHelper broadcastHelper;

    /**
     * The column that every step builder adds cards to. rebuildCurrentStep empties it first, and
     * container is the same view under another name. Until setContentView has run it is null, and
     * rebuildCurrentStep then returns without building anything.
     */
    public LinearLayout contentLayout;

    /**
     * The last snapshot bitmap taken from the panel side. When it is null or recycled there is no
     * preview: showPreviewOverlay then requests a new snapshot instead of showing one, and
     * requestPreviewSnapshot turns the loading spinner on.
     */
    public Bitmap previewBitmap;

    /**
     * Window manager of the overlay target that previewImage is attached to. showPreviewOverlay
     * compares it by identity with the current target and detaches the preview from the old one
     * when they differ.
     */
    public WindowManager windowManager;

    /**
     * Main-thread handler for all delayed preview work. Each call site removes a runnable before
     * posting it again, so each runnable is queued at most once and a later request moves its time
     * instead of adding a second run.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Every non-blank key passed through rememberOriginalValues this session, including keys whose
     * original was already backed up. onSaveInstanceState saves it and onCreate reads it back, so
     * recreation does not lose it.
     */
    public final HashSet<String> changedDraftKeys = new HashSet<>();

    /**
     * Heading keys of grouped cards that are shown expanded. rebuildRowsFrom passes membership to
     * addHeadingView, and the set is saved and restored under the bundle key expandedCards.
     */
    public final HashSet<String> pendingKeys = new HashSet<>();

    /**
     * cancelPreviewTimeout removes this task from the handler. The field primaryAction refers to
     * this same object.
     */
    public final ThemeWizardTask previewTimeoutTask = new ThemeWizardTask(this, (byte) 3);

    /**
     * Posted after 120 ms by schedulePreviewRefresh and after 220 ms by the retry paths in
     * requestPreviewSnapshot. applyPreset, finishWizard, previewPanel and onDestroy remove it
     * before starting their own preview work.
     */
    public final ThemeWizardTask applyRunnable = new ThemeWizardTask(this, (byte) 4);

    /**
     * The snapshot timeout. requestPreviewSnapshot posts it for 1800 ms through its alias
     * borderListener, and cancelSnapshotRequest removes it, so it runs only when no reply or
     * cancellation has cleared the request first.
     */
    public final ThemeWizardTask snapshotTimeoutTask = new ThemeWizardTask(this, (byte) 5);

    public final DisableReceiver disableReceiver = new DisableReceiver(this, (byte) 5);

    /**
     * Current step, 0 to 8, numbered like the STEP_ constants. setWizardStep clamps it before
     * storing, but onCreate assigns the result of migrateLayoutIndex directly, and that result
     * also always lies between 0 and 8.
     */
    public int wizardStep = STEP_SETUP;

    public int applyAttempts = 0;

    /**
     * Id of the snapshot request in flight, or 0 when there is none. cancelSnapshotRequest clears
     * the shared request markers only when they still carry this id, so a newer request's markers
     * are left alone.
     */
    public int snapshotRequestId = 0;

    /**
     * True from the moment requestPreviewSnapshot starts the service until cancelSnapshotRequest
     * runs. While it is true, a new preview request only sets applyPending instead of starting a
     * second service call.
     */
    public boolean snapshotPending = false;

    /**
     * Records that one more preview is wanted. onPreviewSnapshotReady sends it once the current
     * snapshot has arrived, and the retry paths and every cancelling path clear it.
     */
    public boolean applyPending = false;

    /**
     * When positive, layoutPreviewWindow multiplies the raw VertPos percentage by this value to
     * get the top offset. At -1 the offset is that percentage of the free screen height instead.
     * onDestroy resets it to -1.
     */
    public float previewProgress = -1.0F;

    /**
     * The level of the overlay target the preview was last attached on, or -1. When the current
     * target's level differs, showPreviewOverlay detaches the preview and rebuilds its params.
     */
    public int currentPreset = -1;

    public long timeoutAt = 0L;

    // Whether the preview image is currently attached to the window manager.
    public boolean autoDarkEnabled = false;

    /**
     * Set when previewPanel has started a panel service. stopVolumePanels stops the two panel
     * services only while this is set and clears it, so a wizard that never showed the real panel
     * stops nothing.
     */
    public boolean presetsChanged = false;

    /**
     * Keeps the backup prompt in setWizardStep to one showing per session. It is saved in the
     * instance bundle, so rotating on the preset step does not show the prompt again.
     */
    public boolean backupPromptShown = false;

    /**
     * Whether the preview card is expanded. refreshPreviewLayout sizes the preview surface 230 dp
     * high when this is true and 120 dp when false, and picks the arrow icon from it. It is saved
     * under the bundle key previewExpanded.
     */
    public boolean animateRows = true;

    /**
     * When true, the preset step shows every preset in ThemePresets.presetIds instead of the six
     * recommended ones. It survives recreation through the instance bundle.
     */
    public boolean presetsExpanded = false;

    /**
     * When true, the content step builds the slider selection rows under its first card. When
     * false, that card shows only a count of enabled panels.
     */
    public boolean sliderSectionExpanded = false;

    /**
     * When true, the content step builds the shortcut selection rows under its second card. When
     * false, that card shows only a count of enabled shortcuts. It is saved under the bundle key
     * dirty.
     */
    public boolean dirty = false;

    /**
     * Which colour variant is being edited. getThemeModeName turns it into the Dark or Light
     * suffix that is added to every per-variant colour key. It is also stored in the wizard file,
     * and it changes the Back, Cancel and Next labels in updateWizardViews.
     */
    public boolean editingDark = false;

    /**
     * Set when onCreate finds a session still marked in progress. While it is true, onCreate shows
     * the recovery dialog instead of building a step, and onResume only starts the service and
     * returns. It is saved as recoveryDecisionPending.
     */
    public boolean completed = false;

    public boolean backupSkipped = false;

    /** Maps a stored layout index to its current meaning depending on the settings version it was saved with. */
    public static int migrateLayoutIndex(int index, int version) {
        // Flow version 1 or earlier used other step numbers: 0 stays 0, 2 becomes 5, 3 becomes 4,
        // 4 becomes 6, 5 and 6 both become 2, 7 becomes 3, 8 stays 8, and 1 or any other value
        // becomes 1. For example, a version-1 session saved on step 4 resumes on step 6.
        if (version <= 1) {
            if (index != 0) {
                switch (index) {
                    case 2:
                        return 5;
                    case 3:
                        return 4;
                    case 4:
                        return 6;
                    case 5:
                    case 6:
                        return 2;
                    case 7:
                        return 3;
                    case 8:
                        return 8;
                    default:
                        return 1;
                }
            }
            return 0;
        }
        // From version 2 on, indexes 0 to 8 are kept, except that version 2 swaps 4 and 5. Any
        // index outside 0 to 8 falls back to 1, the preset step. Version 3, which setWizardStep
        // and saveWizardProgress write, keeps every valid index unchanged.
        if (index >= 0 && index <= 8) {
            if (version == 2 && (index == 4 || index == 5)) {
                if (index == 4) {
                    return 5;
                }
                return 4;
            }
            return index;
        }
        return 1;
    }

    /**
     * Writes value with the editor setter that matches its runtime type. A null editor, a null
     * value or any other type writes nothing, so the key keeps whatever the editor already held. A
     * Set is copied into a new HashSet before it is stored.
     */
    public static void putPreferenceValue(SharedPreferences.Editor editor, String key, Object value) {
        if (editor != null) {
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
                return;
            }
            if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
                return;
            }
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
                return;
            }
            if (value instanceof Long) {
                editor.putLong(key, (Long) value);
                return;
            }
            if (value instanceof String) {
                editor.putString(key, (String) value);
                return;
            }
            if (value instanceof Set) {
                editor.putStringSet(key, new HashSet<>((Set) value));
            }
        }
    }

    /**
     * Builds a slider title from a label and a formatted value. Example: label Size with value "
     * 80% " gives "Size = 80%". A blank or null value gives only the label, and a value that
     * contains "=" or already starts with "label:" is returned trimmed, without the label.
     */
    public static String formatSummary(String label, String value) {
        if (value != null && !value.trim().isEmpty()) {
            String trimmed = value.trim();
            if (!trimmed.contains("=") && !trimmed.startsWith(label + ":")) {
                return label + " = " + trimmed;
            }
            return trimmed;
        }
        return label;
    }

    public static void handleSpecialKey(String key) {
        if (key != null && !"shortcut_sorter".equals(key)) {
            "panel_surface_images".equals(key);
        }
    }

    /**
     * Only the background blur key depends on the platform: it is supported when
     * PanelBlurHelper.isSdkAtLeast31 is true. Every other key, null included, is supported.
     */
    public static boolean isKeySupported(String key) {
        return !"panel_background_blur".equals(key) || PanelBlurHelper.isSdkAtLeast31();
    }

    /** Applies a preset; mode 1 applies the layout, 2 the colours, 3 both. */
    public final void applyPreset(int preset, int mode) {
        // Any other mode, such as 0, writes neither part but still stores the preset id, commits,
        // rebuilds the step and requests a new preview.
        boolean applyLayout = mode == 1 || mode == 3;
        boolean applyColors = mode == 2 || mode == 3;
        // editPrefs backs up themeWizardPreset before the editor is handed out, so restoring the
        // session also resets which preset is shown as selected.
        SharedPreferences.Editor editor = editPrefs("themeWizardPreset");
        if (applyLayout) {
            // Backs up every layout key the preset may overwrite before any value is put, so
            // restoreOriginalPrefs can bring all of them back even if the preset changes only
            // some.
            rememberOriginalValues((String[]) SettingsUtil.PRESET_LAYOUT_KEYS.clone());
            SharedPreferences source = previewPrefs;
            // An early return here leaves the editor uncommitted, so none of this call's values
            // reach the file, although the backups taken above are already written.
            if (editor == null || source == null) {
                Toast.makeText(this, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG).show();
                return;
            }
            // The preset's values come from SettingsUtil.getPreset using the live settings as the
            // source. A null result means the preset could not be built and aborts the whole
            // apply.
            PanelSettings settings = SettingsUtil.getPreset(preset, source);
            if (settings == null) {
                Toast.makeText(this, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG).show();
                return;
            }
            // Presets with ids below 13 also carry a bottom flag, which is written before the
            // shared layout keys. Presets from 13 up write only the shared layout keys.
            if (preset < 13) {
                editor.putBoolean("bottom", settings.bottom);
                SettingsUtil.applyPresetLayout(editor, settings);
            } else {
                SettingsUtil.applyPresetLayout(editor, settings);
            }
        }
        if (applyColors) {
            // Backs up every colour key the preset may overwrite, for the same reason as the
            // layout keys above.
            rememberOriginalValues((String[]) SettingsUtil.PRESET_COLOR_KEYS.clone());
            SharedPreferences source = previewPrefs;
            if (editor == null || source == null) {
                Toast.makeText(this, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG).show();
                return;
            }
            PanelSettings settings = SettingsUtil.getPreset(preset, source);
            // applyPresetColors reports failure by returning false. The layout values put above
            // are then discarded too, because the editor is never committed.
            if (settings == null || (preset < 13 ? !SettingsUtil.applyPresetColors(editor, settings)
                    : !SettingsUtil.applyPresetColors(editor, settings))) {
                Toast.makeText(this, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The preset id and all written parts go out in one synchronous commit, so a failure
        // leaves the settings file as it was before this call.
        editor.putInt("themeWizardPreset", preset);
        if (!editor.commit()) {
            Toast.makeText(this, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG).show();
            return;
        }
        // Only a colour write can change whether the edited variant has its own slider tint
        // stored.
        if (applyColors) {
            colorThemeReady = isColorThemeReady();
        }
        rebuildCurrentStep();
        ThemeWizardTask applyRunnable = this.applyRunnable;
        Handler mainHandler = this.mainHandler;
        // Drops any queued refresh and any snapshot already in flight, so the request made next is
        // a fresh snapshot of the new preset rather than a late reply for the old settings.
        mainHandler.removeCallbacks(applyRunnable);
        applyPending = false;
        applyAttempts = 0;
        if (snapshotPending) {
            cancelSnapshotRequest();
        }
        requestPreviewSnapshot();
        // 120 ms later, runs the same action the preview views run when tapped
        // (ThemeActionRunnable mode 2, see makePreviewClickable).
        mainHandler.postDelayed(new ThemeActionRunnable(this, (byte) 2), 120L);
    }

    public final void openWriteSettings() {
        // Opens the system screen where the user lets this package modify system settings. The
        // brightness and rotation rows use it when Settings.System.canWrite is false.
        startExternalActivity(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + getPackageName())));
    }

    public final void setShortcutEnabled(String key, String shortcut, boolean enabled) {
        // The shortcut's own flag and the combined volumeShortcuts string are backed up and
        // written in one apply. The list is rebuilt by PathUtils.toggleShortcut from the current
        // settings, before this write lands.
        editPrefs(key, "volumeShortcuts").putBoolean(key, enabled)
                .putString("volumeShortcuts", PathUtils.toggleShortcut(prefs, shortcut, enabled)).apply();
        schedulePreviewRefresh();
    }

    /** Sets the text colour from a theme attribute, falling back to the given colour. */
    public final void applyThemeTextColor(TextView view, int attr, int fallbackColor) {
        TypedValue value = new TypedValue();
        // A colour resource, which may be a state list, takes priority. If it cannot be loaded, an
        // inline colour value in the attribute is tried next, and only then the fallback colour.
        if (getTheme().resolveAttribute(attr, value, true)) {
            int resourceId = value.resourceId;
            if (resourceId != 0) {
                try {
                    ColorStateList list = PathUtils.getColorStateList(this, resourceId);
                    if (list != null) {
                        view.setTextColor(list);
                        return;
                    }
                } catch (Resources.NotFoundException e) {}
            }
            int type = value.type;
            if (type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT) {
                view.setTextColor(value.data);
                return;
            }
        }
        view.setTextColor(fallbackColor);
    }

    /** Backs up the original value (or absence) of each key the first time the wizard touches it. */
    public final void rememberOriginalValues(String... keys) {
        for (String key : keys) {
            // Null and blank keys are skipped entirely, including the changedDraftKeys record at
            // the end.
            if (key != null && !key.trim().isEmpty()) {
                if (!key.trim().isEmpty()) {
                    SharedPreferences prefs = this.prefs;
                    if (prefs != null && draftPrefs != null) {
                        // contains is read before getAll, so a key that is present is backed up
                        // with its value while an absent key is recorded in the missing set.
                        boolean contains = prefs.contains(key);
                        Object value = this.prefs.getAll().get(key);
                        if (!key.trim().isEmpty() && draftPrefs != null) {
                            // The stored sets are copied because the set returned by getStringSet
                            // must not be changed in place.
                            HashSet<String> originalKeys = new HashSet<>(draftPrefs.getStringSet("theme_wizard_original_keys", new HashSet<>()));
                            // Only the first touch records the original; later calls leave the
                            // backup alone, so a restore always returns to the value from before
                            // the wizard. Example: a colour changed three times is restored to the
                            // colour it had before the first change.
                            if (!originalKeys.contains(key)) {
                                originalKeys.add(key);
                                HashSet<String> missingKeys = new HashSet<>(draftPrefs.getStringSet("theme_wizard_original_missing_keys",
                                        new HashSet<>()));
                                // The original value is stored under the same key name in the
                                // wizard file, next to the two bookkeeping sets, and all of it is
                                // written in one apply.
                                SharedPreferences.Editor editor = draftPrefs.edit()
                                        .putStringSet("theme_wizard_original_keys", originalKeys);
                                if (contains) {
                                    missingKeys.remove(key);
                                    putPreferenceValue(editor, key, value);
                                } else {
                                    missingKeys.add(key);
                                    // Removing the key from the wizard file makes sure no stale
                                    // copy there can later be mistaken for the original of a key
                                    // that did not exist.
                                    editor.remove(key);
                                }
                                editor.putStringSet("theme_wizard_original_missing_keys", missingKeys).apply();
                            }
                        }
                    }
                }
                // Recorded for every non-blank key, even when either settings file is unavailable
                // and no backup could be written.
                changedDraftKeys.add(key);
            }
        }
    }

    /** Mode 0 follows the system (Android 9+), 2 forces dark, anything else forces light. */
    public final void setDarkMode(int mode) {
        // Auto mode needs API 28 or later. On older versions mode 0 falls into the else branch,
        // where dark is false, so the light variant is forced.
        if (mode == 0 && Build.VERSION.SDK_INT >= 28) {
            editPrefs("autoDark").putBoolean("autoDark", true).apply();
        } else {
            boolean dark = mode == 2;
            // Writes autoDark off together with the chosen darkVol value. Mode 2 gives dark, and
            // mode 1, or 0 below API 28, gives light.
            editPrefs("autoDark", "darkVol").putBoolean("autoDark", false).putBoolean("darkVol", dark).apply();
        }
        rebuildCurrentStep();
        schedulePreviewRefresh();
    }

    /**
     * Compares text with the resolved string of each resource id, so rows are recognised by their
     * displayed title in the current locale. Null text never matches, and an empty id list returns
     * false.
     */
    public final boolean matchesAnyString(String text, int... resIds) {
        if (text != null) {
            for (int resId : resIds) {
                if (text.equals(getString(resId))) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void makePreviewClickable(View view) {
        if (view == null) {
            return;
        }
        // Makes a preview view act as a button with a spoken label. A tap runs ThemeActionRunnable
        // mode 2, the same action applyPreset posts after a preset is written.
        view.setClickable(true);
        view.setFocusable(true);
        view.setContentDescription(getString(R.string.previewm));
        view.setOnClickListener(new ActionClickListener2(new ThemeActionRunnable(this, (byte) 2), (byte) 3));
    }

    public final boolean startExternalActivity(Intent intent) {
        // Starts an outside screen in a new task. Any launch failure, not only a missing activity,
        // shows the not-found toast and returns false instead of ending the wizard.
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.not_found, Toast.LENGTH_LONG).show();
            return false;
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.not_found, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public final void cancelPreviewTimeout() {
        // Clears the recorded timeout time and removes the timeout task, so a pending timeout
        // cannot run after this.
        timeoutAt = 0L;
        mainHandler.removeCallbacks(previewTimeoutTask);
    }

    public final String reviewStateLabel(boolean enabled, boolean available) {
        // Review text for a toggle: on, off, or saved-but-unavailable when the option is on but
        // cannot work here. Example: enabled true with available false gives the unavailable text,
        // while a disabled option reads off whatever its availability.
        return getString(enabled && !available ? R.string.theme_saved_unavailable
                : enabled ? R.string.theme_wizard_review_on : R.string.theme_wizard_review_off);
    }

    public final void finishWizard() {
        // The theme is saved first. If the save fails the wizard stays open with its backup
        // intact, so nothing is lost.
        if (!saveTheme()) {
            Toast.makeText(this, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG).show();
            return;
        }
        // Only after a successful save are queued previews, the snapshot request and the overlay
        // torn down.
        mainHandler.removeCallbacks(applyRunnable);
        applyPending = false;
        cancelSnapshotRequest();
        removePreviewView();
        // Wiping the wizard file also removes the in-progress flag and every backed-up original,
        // so after this point the session can no longer be rolled back and the next launch starts
        // fresh.
        clearSession();
        stopVolumePanels();
        finish();
    }

    /** Cancels the pending preview snapshot and clears its request markers if they still belong to it. */
    public final void cancelSnapshotRequest() {
        mainHandler.removeCallbacks(snapshotTimeoutTask);
        snapshotPending = false;
        // The id is read before it is zeroed, so the shared markers below can be matched against
        // the request being cancelled.
        int requestId = this.snapshotRequestId;
        this.snapshotRequestId = 0;
        SharedPreferences source = previewPrefs;
        // If another request has since written a different id, its markers are left in place.
        if (source != null && source.getInt("theme_preview_snapshot_request_id", 0) == requestId) {
            previewPrefs.edit().remove("theme_preview_snapshot_only").remove("theme_preview_snapshot_request_id")
                    .remove("theme_preview_snapshot_request_at").remove("theme_preview_snapshot_editing_dark").apply();
        }
        // Applies the same ownership check to the static fields on the panel side, so this cancel
        // cannot clear another request's callback.
        if (VolumePanelMain.snapshotRequestId == requestId) {
            VolumePanelMain.snapshotOnly = false;
            VolumePanelMain.snapshotRequestId = 0;
            PanelAnimator.snapshotCallback = null;
        }
    }

    /**
     * Preset ids shown when presetsExpanded is false. Six ids fill exactly three rows of two cards.
     */
    public static final int[] RECOMMENDED_PRESETS = {13, 14, 18, 12, 20, 25};

    public final HashSet trackedKeys = new HashSet<>();

    public final ThemeWizardTask refreshTask = new ThemeWizardTask(this, (byte) 5);

    public final ThemeWizardTask saveTask = new ThemeWizardTask(this, (byte) 4);

    public int currentStep = 0;

    /**
     * Alias of wizardPrefs. clearSession empties it.
     */
    public SharedPreferences sessionPrefs;

    /**
     * Alias of contentLayout, used by the content and preset step builders.
     */
    public LinearLayout container;

    public int scrollOffset = 0;

    public int selectedPreset = -1;

    /**
     * The recovery dialog built in onCreate. onCreate checks it before building another, and
     * onDestroy dismisses it and sets it to null.
     */
    public Dialog dialog;

    public final void buildContentStep() {
        // Builds the content step as two collapsible cards. Each card's rows are created only
        // while its section flag is set; otherwise the card shows a count of enabled items.
        addHeading(container, getString(R.string.theme_wizard_content_title));
        // Collapsed, the summary uses countEnabledPanels, which starts from 1. With only the ring
        // and alarm panels on, as by default, it reports 3. Tapping the card runs
        // ThemeActionRunnable mode 4.
        addExpandableSection(
                container,
                getString(R.string.theme_wizard_slider_selection_title),
                sliderSectionExpanded
                        ? getString(R.string.theme_wizard_hide_slider_controls)
                        : getString(R.string.theme_wizard_selection_summary, countEnabledPanels(),
                        getString(R.string.theme_wizard_slider_selection_overview)),
                sliderSectionExpanded,
                new ThemeActionRunnable(this, (byte) 4),
                R.drawable.sliders,
                null,
                true
        );

        if (sliderSectionExpanded) {
            boolean notificationSliderSupported = VolumePanelUtils.isNotificationRingSplit(this);
            boolean supportersFeatureAvailable = ProfileUtils.isBrightnessPanelAvailable(this);
            boolean canWrite = Settings.System.canWrite(this);
            // The brightness row is usable only with both the brightness feature and
            // write-settings access.
            boolean brightnessSliderAvailable = supportersFeatureAvailable && canWrite;
            // This action is attached only while the row is unusable. With the feature present the
            // missing piece is write access, so it opens that settings page; without the feature
            // it runs ThemeWizardTask mode 7.
            Runnable brightnessPanelTask = supportersFeatureAvailable
                    ? this::openWriteSettings
                    : new ThemeWizardTask(this, (byte) 7);

            addHeading(container, getString(R.string.layout_section_volume_sliders));
            // Summary choices: none when usable; the write-settings note when only access is
            // missing; the pro note when only the feature is missing; the unavailable note when
            // both are missing.
            SettingItem brightnessOption = new SettingItem(
                    getString(R.string.show_bright_panel),
                    "showbrightPanel",
                    false,
                    brightnessSliderAvailable,
                    supportersFeatureAvailable && canWrite
                            ? null
                            : supportersFeatureAvailable
                            ? getString(R.string.theme_wizard_write_settings_shortcut_unavailable)
                            : canWrite
                            ? getString(R.string.theme_wizard_pro_feature)
                            : getString(R.string.theme_wizard_brightness_unavailable),
                    null,
                    brightnessSliderAvailable ? null : brightnessPanelTask
            );
            // proFeatureKey makes addPreferenceRow add the Pro badge to the title while the
            // brightness_slider feature is not enabled.
            brightnessOption.proFeatureKey = "brightness_slider";
            // The notification row is disabled with the linked note unless
            // VolumePanelUtils.isNotificationRingSplit is true. The other panel rows are plain
            // toggles.
            addViews(
                    container,
                    new SettingItem(getString(R.string.show_ring_panel), "showRingPanel", true),
                    new SettingItem(getString(R.string.show_alarm_panel), "showAlarmPanel", true),
                    new SettingItem(
                            getString(R.string.show_notif),
                            "showNotif",
                            false,
                            notificationSliderSupported,
                            notificationSliderSupported ? null : getString(R.string.notif_split_linked_summary),
                            null,
                            null
                    ),
                    new SettingItem(getString(R.string.show_call), "alwaysCall", false),
                    new SettingItem(getString(R.string.show_system), "showSysPanel", false),
                    brightnessOption
            );

            addHeading(container, getString(R.string.audio_tools_section_playback));
            // Media controls need both the media player feature and notification listener access.
            boolean mediaPanelAvailable = ProfileUtils.isMediaPlayerAvailable(this);
            boolean mediaPanelEnabled = VolumePanelUtils.isNotificationListenerEnabled(getApplicationContext());
            boolean castPanelAvailable = mediaPanelAvailable && mediaPanelEnabled;
            // The cast toggle shows whether listener access is granted. Without access it adds the
            // permission note to its summary, and a change is handled by
            // ThemeWizardSettingListener mode 19.
            addToggleRow(
                    container,
                    getString(R.string.cast),
                    mediaPanelEnabled
                            ? getString(R.string.theme_wizard_cast_summary)
                            : getString(R.string.theme_wizard_cast_summary) + "\n" + getString(R.string.permission_notification_listener_summary),
                    mediaPanelEnabled,
                    true,
                    new ThemeWizardSettingListener(this, (byte) 19)
            );
            // Tapping the unusable media row runs mode 8 when the feature is available, so only
            // listener access is missing, and mode 9 otherwise.
            ThemeWizardTask mediaPlaybackTask = mediaPanelAvailable
                    ? new ThemeWizardTask(this, (byte) 8)
                    : new ThemeWizardTask(this, (byte) 9);
            SettingItem mediaOption = new SettingItem(
                    getString(R.string.show_media),
                    "showMediaController",
                    false,
                    castPanelAvailable,
                    getMediaControlsNote(mediaPanelAvailable, mediaPanelEnabled),
                    null,
                    castPanelAvailable ? null : mediaPlaybackTask
            );
            // Badges the media row while the media_player feature is not enabled.
            mediaOption.proFeatureKey = "media_player";
            addViews(container, mediaOption);
        }

        // The shortcut card works the same way, but is driven by dirty and counted by
        // countEnabledShortcuts.
        addExpandableSection(
                container,
                getString(R.string.theme_wizard_shortcut_selection_title),
                dirty
                        ? getString(R.string.theme_wizard_hide_shortcut_controls)
                        : getString(R.string.theme_wizard_selection_summary, countEnabledShortcuts(),
                        getString(R.string.theme_wizard_shortcut_selection_overview)),
                dirty,
                new ThemeActionRunnable(this, (byte) 5),
                R.drawable.ic_apps_black_24dp,
                null,
                true
        );

        if (dirty) {
            // Every availability flag is computed again on each build, so coming back from a
            // permission screen and rebuilding enables the rows that just became usable.
            boolean accessibilityShortcutAvailable = ProfileUtils.isAccessibilityServiceRunning(getApplicationContext());
            boolean secureSettingsShortcutAvailable = VolumePanelUtils.hasSecureSettingsPermission(this);
            boolean writeSettingsShortcutAvailable = Settings.System.canWrite(this);
            boolean bluetoothShortcutExists = BluetoothAdapter.getDefaultAdapter() != null;
            boolean bluetoothShortcutAvailable = bluetoothShortcutExists && PathUtils.hasBluetoothPermission(this);
            // The flashlight needs both a flash unit and a granted camera permission.
            boolean flashlightShortcutAvailable =
                    getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                            && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            // Screenshot and lock shortcuts need API 28, split screen API 24 and live caption API
            // 29.
            boolean screenshotShortcutSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
            boolean lockShortcutSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
            boolean splitShortcutSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
            boolean liveCaptionSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            boolean playStoreFlavor = ProfileUtils.canUseProfileShortcut(this);
            boolean supportersFeatureAvailable = ProfileUtils.canUseEqualizer(this);
            boolean equalizerEnabled = EqualizerController.isEqualizerSupported();
            // The equalizer shortcut needs both the unlocked feature and device support from
            // EqualizerController.isEqualizerSupported.
            boolean equalizerShortcutAvailable = supportersFeatureAvailable && equalizerEnabled;
            boolean supportersRecordingFeatureAvailable = ProfileUtils.isFeatureUnlocked(this, "audio_recorder");
            boolean audioBoostFeatureAvailable = ThemePresets.isMediaBoostAvailable(this, prefs);
            boolean mediaControlsAvailable = ProfileUtils.isMediaPlayerAvailable(this);
            boolean mediaControlsEnabled = VolumePanelUtils.isNotificationListenerEnabled(getApplicationContext());
            boolean mediaControlsShortcutAvailable = mediaControlsAvailable && mediaControlsEnabled;
            // One note from getMediaControlsNote is shared by the rewind and forward rows below.
            String mediaShortcutUnavailableReason =
                    getMediaControlsNote(mediaControlsAvailable, mediaControlsEnabled);

            addHeading(container, getString(R.string.shortcut_section_layout));
            addViews(
                    container,
                    new ShortcutItem(getString(R.string.ring_shortcut), "showRing", true, "ring"),
                    new ShortcutItem(getString(R.string.vol_pan_shortcut), "showVp", true, "vp"),
                    new ShortcutItem(
                            getString(R.string.show_audio_output),
                            "showAudioOutput",
                            false,
                            "output",
                            true,
                            getString(R.string.audio_output_summary)
                    ),
                    new ShortcutItem(getString(R.string.mute_shortcut), "showMute", false, "mute")
            );

            addHeading(container, getString(R.string.shortcut_section_device_controls));
            // Where the Android version supports an accessibility shortcut but the service is off,
            // the row gets a ShortcutUnlockAction running ThemeActionRunnable mode 13, the same
            // action as the setup step's accessibility card. On too-old versions the row has no
            // action. Rotation unlocks through openWriteSettings. Bluetooth has three summaries
            // (usable, permission missing, no adapter), and only the permission case gets an
            // action.
            addViews(
                    container,
                    new ShortcutItem(
                            getString(R.string.screen_shot),
                            "showShot",
                            false,
                            "shot",
                            screenshotShortcutSupported && accessibilityShortcutAvailable,
                            screenshotShortcutSupported && accessibilityShortcutAvailable
                                    ? null
                                    : getString(R.string.theme_wizard_accessibility_shortcut_unavailable),
                            null,
                            screenshotShortcutSupported && !accessibilityShortcutAvailable
                                    ? new ShortcutUnlockAction(this, "showShot", "shot", new ThemeActionRunnable(this, (byte) 13))
                                    : null
                    ),
                    new ShortcutItem(
                            getString(R.string.power_shortcut),
                            "showPower",
                            false,
                            "power",
                            accessibilityShortcutAvailable,
                            accessibilityShortcutAvailable
                                    ? null
                                    : getString(R.string.theme_wizard_accessibility_shortcut_unavailable),
                            null,
                            accessibilityShortcutAvailable
                                    ? null
                                    : new ShortcutUnlockAction(this, "showPower", "power", new ThemeActionRunnable(this, (byte) 13))
                    ),
                    new ShortcutItem(
                            getString(R.string.show_lock_short),
                            "showLockA",
                            false,
                            "lock",
                            lockShortcutSupported && accessibilityShortcutAvailable,
                            lockShortcutSupported && accessibilityShortcutAvailable
                                    ? null
                                    : getString(R.string.theme_wizard_accessibility_shortcut_unavailable),
                            null,
                            lockShortcutSupported && !accessibilityShortcutAvailable
                                    ? new ShortcutUnlockAction(this, "showLockA", "lock", new ThemeActionRunnable(this, (byte) 13))
                                    : null
                    ),
                    new ShortcutItem(
                            getString(R.string.show_split),
                            "showSplit",
                            false,
                            "split",
                            splitShortcutSupported && accessibilityShortcutAvailable,
                            splitShortcutSupported && accessibilityShortcutAvailable
                                    ? null
                                    : getString(R.string.theme_wizard_accessibility_shortcut_unavailable),
                            null,
                            splitShortcutSupported && !accessibilityShortcutAvailable
                                    ? new ShortcutUnlockAction(this, "showSplit", "split", new ThemeActionRunnable(this, (byte) 13))
                                    : null
                    ),
                    new ShortcutItem(
                            getString(R.string.live_caption_sc),
                            "showLiveCap",
                            false,
                            "liveCap",
                            liveCaptionSupported && secureSettingsShortcutAvailable,
                            liveCaptionSupported && secureSettingsShortcutAvailable
                                    ? null
                                    : getString(R.string.theme_wizard_secure_shortcut_unavailable)
                    ),
                    new ShortcutItem(
                            getString(R.string.show_orient),
                            "showOrient",
                            false,
                            "rotate",
                            writeSettingsShortcutAvailable,
                            writeSettingsShortcutAvailable
                                    ? null
                                    : getString(R.string.theme_wizard_write_settings_shortcut_unavailable),
                            null,
                            writeSettingsShortcutAvailable
                                    ? null
                                    : new ShortcutUnlockAction(this, "showOrient", "rotate", this::openWriteSettings)
                    ),
                    new ShortcutItem(getString(R.string.google_assistant), "showAssistant", false, "assist"),
                    new ShortcutItem(
                            getString(R.string.flash_light),
                            "showFlashlight",
                            false,
                            "flash",
                            flashlightShortcutAvailable,
                            flashlightShortcutAvailable
                                    ? null
                                    : getString(R.string.theme_wizard_camera_shortcut_unavailable),
                            null,
                            getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                                    ? new ShortcutUnlockAction(this, "showFlashlight", "flash", new ThemeWizardTask(this, (byte) 22))
                                    : null
                    ),
                    new ShortcutItem(
                            getString(R.string.show_bluetooth),
                            "showBluetooth",
                            false,
                            "bt",
                            bluetoothShortcutAvailable,
                            bluetoothShortcutAvailable
                                    ? getString(R.string.bluetooth_shortcut_summary)
                                    : bluetoothShortcutExists
                                    ? getString(R.string.bluetooth_permission_summary)
                                    : getString(R.string.bluetooth_unavailable_summary),
                            null,
                            bluetoothShortcutExists && !bluetoothShortcutAvailable
                                    ? new ShortcutUnlockAction(this, "showBluetooth", "bt", new ThemeWizardTask(this, (byte) 23))
                                    : null
                    )
            );

            // The screenshot delay slider exists only where screenshots are supported. It runs
            // from 0 to 10, and the stored delay is divided by 1000 for display, so 3000 shows as
            // 3.
            if (screenshotShortcutSupported) {
                addSimpleSlider(
                        container,
                        getString(R.string.screenshot_delay),
                        new ThemeWizardCallback(this, (byte) 21),
                        10,
                        VolumePanelUtils.getScreenshotDelay(prefs) / 1000,
                        0,
                        new ThemeWizardCallback(this, (byte) 22)
                );
            }

            addHeading(container, getString(R.string.shortcut_section_app_shortcuts));
            // With custom shortcuts available the favourite count is a 0 to 10 slider. Otherwise a
            // non-expandable card with the custom_app_shortcuts Pro hint and ThemeWizardTask mode
            // 24 stands in its place.
            if (ProfileUtils.isCustomShortcutsAvailable(this)) {
                addSimpleSlider(
                        container,
                        getString(R.string.favorite_app_count_title),
                        new ThemeWizardCallback(this, (byte) 23),
                        10,
                        prefs.getInt("favoriteAppShortcutCount", 0),
                        0,
                        new ThemeWizardCallback(this, (byte) 24)
                );
            } else {
                addExpandableSection(
                        container,
                        getString(R.string.favorite_app_count_title),
                        getString(R.string.theme_wizard_app_shortcuts_summary),
                        false,
                        new ThemeWizardTask(this, (byte) 24),
                        R.drawable.ic_apps_black_24dp,
                        "custom_app_shortcuts",
                        false
                );
            }

            addHeading(container, getString(R.string.shortcut_section_audio_shortcuts));
            // The rewind and forward rows share one availability and one note, and each gets its
            // own disabled action (modes 17 and 18).
            SettingItem rewindOption = new ShortcutItem(
                    getString(R.string.media_rewind_10),
                    "showMediaRewindShortcut",
                    false,
                    "media_rewind_10",
                    mediaControlsShortcutAvailable,
                    mediaShortcutUnavailableReason,
                    null,
                    mediaControlsShortcutAvailable
                            ? null
                            : new ThemeWizardTask(this, (byte) 17)
            );
            rewindOption.proFeatureKey = "media_player";
            SettingItem forwardOption = new ShortcutItem(
                    getString(R.string.media_forward_10),
                    "showMediaForwardShortcut",
                    false,
                    "media_forward_10",
                    mediaControlsShortcutAvailable,
                    mediaShortcutUnavailableReason,
                    null,
                    mediaControlsShortcutAvailable
                            ? null
                            : new ThemeWizardTask(this, (byte) 18)
            );
            forwardOption.proFeatureKey = "media_player";
            // The profiles row is usable only when ProfileUtils.canUseProfileShortcut is true; its
            // summary is the same in both states.
            SettingItem profilesOption = new ShortcutItem(
                    getString(R.string.per_app_profiles_shortcut),
                    "showProfileShortcut",
                    false,
                    "profiles",
                    playStoreFlavor,
                    getString(R.string.audio_profiles_feature_summary),
                    null,
                    playStoreFlavor
                            ? null
                            : new ThemeWizardTask(this, (byte) 19)
            );
            profilesOption.proFeatureKey = "per_app_profiles";
            // The equalizer row is usable only with both feature and support. An unlock action is
            // offered only on a supporting device without the feature, and the Pro badge below
            // likewise only where the device supports it.
            SettingItem equalizerOption = new ShortcutItem(
                    getString(R.string.equalizer_panel_shortcut),
                    "showEqualizerShortcut",
                    false,
                    "equalizer",
                    equalizerShortcutAvailable,
                    equalizerEnabled
                            ? getString(R.string.equalizer_settings_summary)
                            : getString(R.string.equalizer_settings_unavailable_summary),
                    new ThemeWizardCallback(this, (byte) 19),
                    equalizerEnabled && !supportersFeatureAvailable
                            ? new ThemeWizardTask(this, (byte) 20)
                            : null
            );
            equalizerOption.proFeatureKey = equalizerEnabled ? "equalizer" : null;
            SettingItem recordingOption = new ShortcutItem(
                    getString(R.string.show_recording_shortcut),
                    "showRecordingShortcut",
                    false,
                    "recording",
                    supportersRecordingFeatureAvailable,
                    getString(R.string.manage_recordings_summary),
                    null,
                    supportersRecordingFeatureAvailable
                            ? null
                            : new ThemeWizardTask(this, (byte) 21)
            );
            recordingOption.proFeatureKey = "audio_recorder";
            addViews(container, rewindOption, forwardOption, profilesOption, equalizerOption, recordingOption);

            // The media boost row is added only when ThemePresets.isMediaBoostAvailable allows it,
            // and it is then always enabled.
            if (audioBoostFeatureAvailable) {
                addPreferenceRow(
                        container,
                        new ShortcutItem(
                                getString(R.string.media_boost_shortcut),
                                "showMediaBoostShortcut",
                                false,
                                "mediaBoost",
                                true,
                                null,
                                new ThemeWizardCallback(this, (byte) 20),
                                null
                        )
                );
            }
        }
    }

    public final void clearSession() {
        if (sessionPrefs != null) {
            // Commits synchronously, so the wizard file is empty before the caller finishes the
            // activity. The shared preset cache is dropped too.
            sessionPrefs.edit().clear().commit();
        }
        PresetCache.current = null;
    }

    public final void buildPresetStep() {
        // Builds the base-design step: a keep-current card, a jump-to-review card, preset cards
        // two per row, and a browse-all toggle when there are more than six presets.
        int[] allPresets = ThemePresets.presetIds;
        // A stored preset id above 0 changes the first card's title from keep-current to
        // continue-look.
        int presetId = prefs.getInt("themeWizardPreset", 0);
        addSection(
                container,
                getString(presetId > 0
                        ? R.string.theme_continue_look
                        : R.string.theme_wizard_base_keep_current),
                getString(R.string.theme_wizard_base_keep_current_body),
                false,
                new ThemeActionRunnable(this, (byte) 3),
                0
        );
        // Jumps straight to the review step (8) without changing any setting.
        addSection(
                container,
                getString(R.string.theme_review_now),
                getString(R.string.theme_review_now_summary),
                false,
                () -> setWizardStep(8),
                0
        );

        // Collapsed, the step shows the fixed recommended list; expanded, a copy of every preset
        // id.
        int[] visibleRecommendedPresets = presetsExpanded
                ? (int[]) allPresets.clone()
                : RECOMMENDED_PRESETS;
        // Six recommended ids make three rows. An expanded list of, say, 13 ids makes seven rows,
        // the last holding one card.
        int visiblePresetCount = presetsExpanded
                ? visibleRecommendedPresets.length
                : Math.min(6, visibleRecommendedPresets.length);
        for (int rowStart = 0; rowStart < visiblePresetCount; rowStart += 2) {
            LinearLayout presetRow = new LinearLayout(this);
            presetRow.setOrientation(LinearLayout.HORIZONTAL);
            presetRow.setBaselineAligned(false);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = dpToPx(10);
            container.addView(presetRow, rowParams);

            // The last row holds one card when the count is odd. With width 0 and weight 1, that
            // card then fills the whole row.
            int itemsPerRow = Math.min(2, visiblePresetCount - rowStart);
            for (int i = 0; i < itemsPerRow; i++) {
                final int presetOption = visibleRecommendedPresets[rowStart + i];
                LinearLayout presetCard = new LinearLayout(this);
                presetCard.setOrientation(LinearLayout.VERTICAL);
                presetCard.setGravity(Gravity.CENTER);
                presetCard.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
                presetCard.setBackgroundResource(R.drawable.settings_row_background);
                presetCard.setElevation(getResources().getDimension(R.dimen.settings_card_elevation));
                // Marks the card whose id matches the stored preset as selected, for the row
                // background's selected state.
                presetCard.setSelected(prefs.getInt("themeWizardPreset", 0) == presetOption);
                presetCard.setClickable(true);
                presetCard.setFocusable(true);
                presetCard.setForeground(PathUtils.getDrawable(this, R.drawable.settings_row_foreground));
                // Tapping the card runs PresetClickListener mode 0; the options button below uses
                // mode 1 of the same class.
                presetCard.setOnClickListener(new PresetClickListener(this, presetOption, (byte) 0));

                FrameLayout previewFrame = new FrameLayout(this);
                previewFrame.setClipChildren(false);
                ImageView presetImage = new ImageView(this);
                presetImage.setAdjustViewBounds(true);
                presetImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Preview art is looked up by name at run time, for example design_14 for id 14.
                // An id with no such mipmap falls back to design_11.
                int previewResource = getResources().getIdentifier(
                        StringConcat.concat("design_", presetOption),
                        "mipmap",
                        getPackageName());
                presetImage.setImageResource(previewResource != 0
                        ? previewResource
                        : R.mipmap.design_11);
                presetImage.setContentDescription(getPresetName(presetOption));
                previewFrame.addView(presetImage, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Feature keys the preset needs when applied in mode 3, layout and colours
                // together; choosePreset asks for the same list with the chosen mode.
                String[] presetBadges = SettingsUtil.getPresetFeatureKeys(prefs, presetOption, 3);
                TextView styleBadge;
                // Any feature key gives the card a Pro badge, whether or not that feature is
                // already unlocked. Locked keys are also passed to handleSpecialKey.
                if (presetBadges.length == 0) {
                    styleBadge = null;
                } else {
                    for (String presetBadge : presetBadges) {
                        if (isProFeature(presetBadge) && !ProfileUtils.isFeatureUnlocked(this, presetBadge)) {
                            handleSpecialKey(presetBadge);
                        }
                    }
                    styleBadge = new TextView(this);
                    styleBadge.setBackgroundResource(R.drawable.main_header_badge);
                    styleBadge.setGravity(Gravity.CENTER);
                    styleBadge.setIncludeFontPadding(false);
                    styleBadge.setRotation(-35f);
                    styleBadge.setTextColor(Color.WHITE);
                    styleBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                    styleBadge.setTypeface(Typeface.DEFAULT_BOLD);
                    styleBadge.setElevation(dpToPx(6));
                    styleBadge.setText("" + getString(R.string.pro_badge));
                    styleBadge.setContentDescription(styleBadge.getText());
                }
                if (styleBadge != null) {
                    // The badge sits in the bottom end corner of the preview, 82 by 24 dp and
                    // turned -35 degrees.
                    FrameLayout.LayoutParams styleBadgeParams = new FrameLayout.LayoutParams(
                            dpToPx(82),
                            dpToPx(24),
                            Gravity.BOTTOM | Gravity.END);
                    styleBadgeParams.rightMargin = dpToPx(1);
                    styleBadgeParams.bottomMargin = dpToPx(10);
                    previewFrame.addView(styleBadge, styleBadgeParams);
                }
                presetCard.addView(previewFrame, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(116)));

                TextView label = new TextView(this);
                label.setGravity(Gravity.CENTER);
                label.setIncludeFontPadding(false);
                label.setText(getPresetName(presetOption));
                label.setTypeface(Typeface.DEFAULT_BOLD);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                applyThemeTextColor(label, R.attr.prefText, -1);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                labelParams.topMargin = dpToPx(8);
                presetCard.addView(label, labelParams);

                TextView optionsButton = createActionButton(getString(R.string.theme_wizard_preset_options));
                // The spoken label combines the options text with the preset name, so each card's
                // button can be told apart.
                optionsButton.setContentDescription(getString(
                        R.string.theme_wizard_review_style_summary,
                        getString(R.string.theme_wizard_preset_options),
                        getPresetName(presetOption)));
                optionsButton.setOnClickListener(new PresetClickListener(this, presetOption, (byte) 1));
                optionsButton.setMinHeight(dpToPx(48));
                LinearLayout.LayoutParams optionsButtonParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                optionsButtonParams.topMargin = dpToPx(8);
                presetCard.addView(optionsButton, optionsButtonParams);

                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f);
                itemParams.leftMargin = dpToPx(4);
                itemParams.rightMargin = dpToPx(4);
                presetRow.addView(presetCard, itemParams);
            }
        }

        int[] availablePresetOptions = allPresets.clone();
        // The browse toggle appears only when the full list has more than six presets.
        // PresetToggleTask receives the current expanded state.
        if (availablePresetOptions.length > 6) {
            addSection(
                    container,
                    getString(presetsExpanded
                            ? R.string.theme_wizard_show_recommended_presets
                            : R.string.theme_wizard_browse_all_presets),
                    getString(presetsExpanded
                            ? R.string.theme_wizard_show_recommended_presets_body
                            : R.string.theme_wizard_browse_all_presets_body),
                    false,
                    new PresetToggleTask(this, presetsExpanded, (byte) 0),
                    R.drawable.ic_view_quilt_black_24dp);
        }
    }

    // Asks to unlock the first locked feature the preset needs; applies the preset once none is left.
    public final void applyPresetIfUnlocked(int presetId, int variant, String[] presetBadges) {
        // Only the first locked key in list order is offered. After an unlock, the PresetApplyTask
        // carries the same id, mode and key list.
        for (String presetBadge : presetBadges) {
            if (isProFeature(presetBadge) && !ProfileUtils.isFeatureUnlocked(this, presetBadge)) {
                showProUpsell(presetBadge, new PresetApplyTask(this, presetId, variant, presetBadges, (byte) 1));
                return;
            }
        }
        applyPreset(presetId, variant);
    }

    public static final int[] PRESET_VALUES = {13, 14, 18, 12, 20, 25};

    /**
     * Value getPanelPosition returns for a centred horizontal panel, index 1 of the start, center
     * and end radio groups.
     */
    private static final int PANEL_POSITION_CENTRE = 1;

    /**
     * The VolPanelSettingsThemeWizardOriginal file. It holds the in-progress flag, step, flow
     * version and editingDark, plus the original-key sets and the backed-up values.
     */
    public SharedPreferences wizardPrefs;

    /**
     * Alias of themePrefs; the step builders read current values from it.
     */
    public SharedPreferences themePrefs2;

    public SharedPreferences themePrefs3;

    public final ThemeWizardTask primaryAction = previewTimeoutTask;

    /**
     * Same object as snapshotTimeoutTask. requestPreviewSnapshot posts it as the 1800 ms snapshot
     * timeout.
     */
    public final ThemeWizardTask borderListener = snapshotTimeoutTask;

    /**
     * Id of the latest snapshot request. onPreviewSnapshotReady ignores a reply carrying any other
     * non-zero id.
     */
    public int lastStep = 0;

    public boolean artworkDiscarded = false;

    public final void buildIconSection() {
        // Builds the icon and label step. The placement rows depend on fill style, icon merging
        // and panel merging, so those flags are derived first.
        SharedPreferences activePrefs = themePrefs2;
        boolean isHorizontal = activePrefs.getBoolean("horizontal", false);
        boolean isFillStyle = themePrefs2.getBoolean("fillStyle", false);
        int fillWidth = themePrefs2.getInt("fillWidth", 90);
        // A standalone icon thumb only counts in standard, non-fill style.
        boolean hasStandaloneThumb = !isFillStyle && themePrefs2.getBoolean("standardIconThumb", false);
        // Defaults follow orientation: horizontal panels default to merged panels and non-split
        // icons, vertical panels to the opposite.
        boolean isMergePanelEnabled = activePrefs.getBoolean(isHorizontal ? "horizontalMergePanel" : "mergePanel", isHorizontal);
        String splitIconsKey = isHorizontal ? "horizontalSplitIcons" : "splitIcons";
        boolean hasSplitIcons = activePrefs.getBoolean(splitIconsKey, !isHorizontal);
        boolean isMergedIconsEnabled = themePrefs2.getBoolean("mergeIcons", true);
        // Icons render merged only when the user asked for it and ProfileUtils.canMergeIcons
        // allows it for this fill width, style and split setting. Divided mode needs both
        // non-merged icons and unmerged panels.
        boolean canMergeIcons = ProfileUtils.canMergeIcons(fillWidth, isFillStyle, hasSplitIcons);
        boolean isMergedVisualMode = isMergedIconsEnabled && canMergeIcons;
        boolean isDividedVisualMode = !isMergedVisualMode && !isMergePanelEnabled;
        boolean shouldShowHighVolumeLevel = activePrefs.getBoolean("showLevel", false);
        String tint = getThemeModeName();
        int originalContentLayoutChildCount;
        addHeading(contentLayout, getString(R.string.theme_section_icons));

        boolean isDarkTheme = ProfileUtils.isDarkTheme(this);
        int iconColourMode = VolumePanelUtils.getIconColourMode(themePrefs2);
        // When ProfileUtils.isDarkTheme is false the mode is treated as solid (0), so only the
        // single icon colour row is built.
        if (!isDarkTheme) {
            iconColourMode = 0;
        }
        addRadioGroup(contentLayout, getString(R.string.icon_colour_mode), new String[]{getString(R.string.icon_colour_solid), getString(R.string.icon_colour_gradient), getString(R.string.icon_colour_randomised)}, iconColourMode, new ThemeWizardSettingListener(this, (byte) 8));
        if (iconColourMode == 0) {
            // Colour keys carry the variant suffix, for example vol_icon_tintDark while the dark
            // variant is edited.
            addSliderRow(contentLayout, getString(R.string.icon_colour), getIconTint(tint), "vol_icon_tint" + tint, true);
        } else {
            int[] colours = VolumePanelUtils.getIconGradientColors(themePrefs2, tint, getIconTint(tint));
            addColourSwatches(contentLayout, new String[]{getString(R.string.start), getString(R.string.center), getString(R.string.end)}, colours, new String[]{"iconGradStart" + tint, "iconGradMid" + tint, "iconGradEnd" + tint}, true);
            addSimpleSlider(contentLayout, getString(R.string.gradient_angle), new StyleFormatter((byte) 20), 180, VolumePanelUtils.getGradientAngle(themePrefs2, "iconGradientAngle"), 0, new ThemeWizardCallback(this, (byte) 5));
            // The randomise-again card exists only in randomised mode (2).
            if (iconColourMode == 2) {
                addSection(contentLayout, getString(R.string.randomise_again), getString(R.string.icon_colour_randomised_summary), false, new ThemeWizardTask(this, (byte) 16), R.drawable.ic_color_lens_black_24dp);
            }
        }
        String iconStyleValue = PanelUtils.getIconStyle(themePrefs2);
        int iconStyle;
        // Unknown and classic style names both map to radio index 0.
        if ("cupertino".equals(iconStyleValue)) {
            iconStyle = 3;
        } else if ("one_ui".equals(iconStyleValue)) {
            iconStyle = 2;
        } else if ("pixel".equals(iconStyleValue)) {
            iconStyle = 1;
        } else {
            iconStyle = 0;
        }
        addRadioGroupFull(contentLayout, getString(R.string.icon_style), new String[]{getString(R.string.icon_style_classic), getString(R.string.icon_style_pixel), getString(R.string.icon_style_one_ui), getString(R.string.icon_style_cupertino)}, iconStyle, new ThemeWizardCallback(this, (byte) 13), -1, R.drawable.ring_new, null, null);
        String iconFrameStyleValue = PanelUtils.getIconFrameStyle(themePrefs2);
        int iconFrameStyle;
        if ("geometric".equals(iconFrameStyleValue)) {
            iconFrameStyle = 2;
        } else if ("circle".equals(iconFrameStyleValue)) {
            iconFrameStyle = 1;
        } else {
            iconFrameStyle = 0;
        }
        addRadioGroupFull(contentLayout, getString(R.string.icon_frame_style), new String[]{getString(R.string.icon_frame_none), getString(R.string.icon_frame_circle), getString(R.string.icon_frame_geometric)}, iconFrameStyle, new ThemeWizardCallback(this, (byte) 12), -1, R.drawable.ring_new, null, null);
        String currentPlacement = SettingsUtil.shortcutPlacementValue(themePrefs2, isHorizontal);
        // Placement index: side is 2, below is 1, and anything else, above included, is 0.
        addRadioGroup(contentLayout, getString(R.string.shortcut_placement), new String[]{getString(R.string.shortcut_placement_above), getString(R.string.shortcut_placement_below), getString(R.string.shortcut_placement_side)}, "side".equals(currentPlacement) ? 2 : "below".equals(currentPlacement) ? 1 : 0, new ThemeWizardCallback(this, (byte) 15));
        String mergeShortcutsKey = isHorizontal ? "horizontalMergeShortcuts" : "mergeShortcuts";
        // Shortcut background rows exist only while shortcuts are merged, and the merge default
        // follows orientation.
        if (themePrefs2.getBoolean(mergeShortcutsKey, isHorizontal)) {
            String shortcutBackgroundStyle = PathUtils.getShortcutIconBackground(themePrefs2);
            addRadioGroup(contentLayout, getString(R.string.shortcut_icon_background), new String[]{getString(R.string.icon_frame_none), getString(R.string.icon_frame_circle), getString(R.string.shortcut_icon_background_rounded)}, "circle".equals(shortcutBackgroundStyle) ? 1 : "rounded".equals(shortcutBackgroundStyle) ? 2 : 0, new ThemeWizardCallback(this, (byte) 18));
            // The background colour row is hidden when the background style is none.
            addSliderRow(contentLayout, getString(R.string.shortcut_icon_background_colour), PathUtils.getShortcutIconBackgroundColour(themePrefs2, tint), "shortcutIconBackgroundColour" + tint, !"none".equals(shortcutBackgroundStyle));
        }
        if (themePrefs2.getBoolean(isHorizontal ? "horizontalMergeShortcuts" : "mergeShortcuts", isHorizontal)) {
            String shortcutBorderStyle = VolumePanelUtils.getShortcutBorderStyle(themePrefs2);
            addRadioGroup(contentLayout, getString(R.string.shortcut_icon_border_style), new String[]{getString(R.string.icon_frame_none), getString(R.string.widget_shortcut_border_square), getString(R.string.icon_frame_circle)}, "circle".equals(shortcutBorderStyle) ? 2 : "square".equals(shortcutBorderStyle) ? 1 : 0, new ThemeWizardCallback(this, (byte) 6));
        }
        // Icon padding runs from 4 to 18. The three buttons under it are added inside the slider's
        // own card, so a later rebuildRowsFrom moves them together with it.
        SeekBar iconPaddingSeekBar = addSlider(contentLayout, getString(R.string.panel_icon_padding), new ThemeWizardCallback(this, (byte) 16), 18, VolumePanelUtils.getPanelIconPadding(themePrefs2), 4, new ThemeWizardCallback(this, (byte) 17), false, true);
        if (iconPaddingSeekBar.getParent() instanceof LinearLayout) {
            LinearLayout controls = new LinearLayout(this);
            controls.setOrientation(LinearLayout.HORIZONTAL);
            controls.setPadding(dpToPx(8), 0, dpToPx(8), 0);
            addButton(controls, getString(R.string.panel_icon_padding_larger), Gravity.START, new PaddingPresetListener(this, iconPaddingSeekBar, (byte) 0));
            addButton(controls, getString(R.string.panel_icon_padding_standard), Gravity.CENTER, new PaddingPresetListener(this, iconPaddingSeekBar, (byte) 1));
            addButton(controls, getString(R.string.panel_icon_padding_smaller), Gravity.END, new PaddingPresetListener(this, iconPaddingSeekBar, (byte) 2));
            ((LinearLayout) iconPaddingSeekBar.getParent()).addView(controls, new LinearLayout.LayoutParams(-1, -2));
        }
        // Density runs from 1 to 3. The stored value is clamped to that range with 1 as default,
        // and the low, medium and high buttons set the seek progress.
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
        // Start index of the placement rows that rebuildRowsFrom later gathers into one card.
        originalContentLayoutChildCount = contentLayout.getChildCount();
        if (!hasStandaloneThumb && isFillStyle) {
            // The merge icons row is offered only in fill style without a standalone thumb. It is
            // disabled with a note when merging is not possible.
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
            addSliderRow(contentLayout, getString(R.string.merge_icons_colour), themePrefs2.contains("vol_icon_tint2" + tint) ? themePrefs2.getInt("vol_icon_tint2" + tint, mergeIconColour) : themePrefs2.getInt("vol_icon_tint2", mergeIconColour), "vol_icon_tint2" + tint, !isDynamicEnabled);
        }
        // Groups the placement rows under an iconPlacement heading whose summary names the current
        // mode: standalone, merged, or beside the slider.
        rebuildRowsFrom(originalContentLayoutChildCount, "iconPlacement", R.string.theme_icon_placement, getString(hasSplitIcons ? R.string.standalone_icons : isMergedVisualMode ? R.string.merge_icons : R.string.theme_icons_beside_slider));

        addPreferenceRow(contentLayout, new SettingItem(getString(R.string.hide_settings), "hideSets", false));
        addHeading(contentLayout, getString(R.string.theme_section_labels));
        originalContentLayoutChildCount = contentLayout.getChildCount();
        addPreferenceRow(contentLayout, new SettingItem(getString(R.string.show_levels), "showLevel", false, true, null, new ThemeWizardCallback(this, (byte) 26), null));
        boolean showMergeLabelsOption = isFillStyle && shouldShowHighVolumeLevel;
        float iconSizePercentage = fillWidth;
        // Merged labels are only offered when the filled part of the slider is wide enough for text
        boolean hasValidLayoutForMerge = showMergeLabelsOption && iconSizePercentage >= 50.0f && (isHorizontal ? themePrefs2.getInt("sliderHeightH", 100) : themePrefs2.getInt("sliderWidth", 100)) / 100.0f * 52.0f * Math.max(0.0f, iconSizePercentage / 100.0f) >= 30.0f;
        boolean isMergeLabelsEnabled = hasValidLayoutForMerge && themePrefs2.getBoolean("fillVertically", false);
        // The default text colour follows the style: the panel background colour in fill style,
        // the slider tint otherwise.
        int textColour = themePrefs2.getBoolean("fillStyle", false) ? getBackgroundColour(tint) : getSlideTint(tint);
        // The per-variant key wins, and the unsuffixed key is the fallback before the style
        // default.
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
        // Text size runs from 80 to 140.
        addSimpleSlider(contentLayout, getString(R.string.panel_text_size), new StyleFormatter((byte) 19), 140, VolumePanelUtils.getPanelTextSize(themePrefs2), 80, new ThemeWizardSettingListener(this, (byte) 16));
        if (showMergeLabelsOption) {
            // Without enough width the merge toggle stays visible but disabled, with the width
            // note.
            addToggleRow(contentLayout, getString(R.string.merge_text_into), hasValidLayoutForMerge ? null : getString(R.string.merge_text_unavailable_width), isMergeLabelsEnabled, hasValidLayoutForMerge, new ThemeWizardSettingListener(this, (byte) 20));
            if (isMergeLabelsEnabled) {
                addPreferenceRow(contentLayout, new SettingItem(getString(R.string.dynamic_merged_text_fill), "dynamicMergedTextFill", false, true, getString(R.string.dynamic_merged_fill_summary), new ThemeWizardSettingListener(this, (byte) 27), null));
            }
        }
        // Gathers the label rows into one card without a heading.
        rebuildRowsFrom(originalContentLayoutChildCount, null, 0, null);
        addHeading(contentLayout, getString(R.string.theme_shortcut_labels));
        addPreferenceRow(contentLayout, new SettingItem(getString(R.string.shortcut_labels), "shortcutLabels", false, true, getString(R.string.shortcut_labels_summary), null, null));
    }

    public final TextView createActionButton(String text) {
        // Text button with a 48 dp minimum height for touch; the caller attaches the click
        // listener.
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

    public final void buildOrientationSection() {
        // Builds the layout step. Key names and ranges change with orientation, so each control
        // reads the key for the current orientation.
        boolean isHorizontal = themePrefs2.getBoolean("horizontal", false);

        addHeading(contentLayout, getString(R.string.theme_section_orientation));
        addToggleRow(contentLayout, getString(R.string.horizontal), null, isHorizontal, true, new SettingChangeListener(this, (byte) 10));

        addHeading(contentLayout, getString(R.string.theme_section_size_shape));
        LinearLayout sliderAreaLayout = createCardLayout();
        sliderAreaLayout.setOrientation(LinearLayout.VERTICAL);
        sliderAreaLayout.setPadding(0, dpToPx(8), 0, dpToPx(8));
        sliderAreaLayout.setClipToOutline(true);
        addPreferenceRow(sliderAreaLayout, new SettingItem(getString(R.string.maintainRatio), "maintainRatio", false, true, null, new SettingChangeListener(this, (byte) 11), null));
        // Horizontal panels use sliderWidthH and sliderHeightH, vertical ones sliderHeight and
        // sliderWidth.
        String widthPreferenceKey = isHorizontal ? "sliderWidthH" : "sliderHeight";
        String heightPreferenceKey = isHorizontal ? "sliderHeightH" : "sliderWidth";
        int defaultHeight = 100;
        int defaultWidth = isHorizontal ? 90 : 100;
        int panelWidth = themePrefs2.getInt(widthPreferenceKey, defaultHeight);
        int panelHeight = themePrefs2.getInt(heightPreferenceKey, defaultWidth);
        int widthMaximum = isHorizontal ? 100 : 160;
        int heightMaximum = 160;
        int widthMinimum = 60;
        int heightMinimum = 60;
        // The ratio comes from clamped values, so an out-of-range setting cannot skew it. Example:
        // vertical with sliderHeight 200 and sliderWidth 80 gives 160 / 80 = 2.0.
        int sanitisedWidth = Math.max(widthMinimum, Math.min(widthMaximum, panelWidth));
        int sanitisedHeight = Math.max(heightMinimum, Math.min(heightMaximum, panelHeight));
        float aspectRatio = (Math.max(1, sanitisedWidth)) / (float) Math.max(1, sanitisedHeight);
        boolean ratioActive = themePrefs2.getBoolean("maintainRatio", false);
        // The one-element arrays let each listener reach the other slider, even though the second
        // slider is created after the first listener. updating is one flag shared by both
        // listeners.
        boolean[] updating = {false};
        SeekBar[] heightSeekBarRef = new SeekBar[1];
        SeekBar[] widthSeekBarRef = new SeekBar[1];
        widthSeekBarRef[0] = addSlider(sliderAreaLayout, getString(R.string.theme_wizard_slider_length), new ThemeWizardSettingListener(this, (byte) 17), widthMaximum, panelWidth, widthMinimum, new ThemePreferenceListener(this, updating, ratioActive, widthPreferenceKey, heightPreferenceKey, heightSeekBarRef, aspectRatio), false, true);

        heightSeekBarRef[0] = addSlider(sliderAreaLayout, getString(R.string.theme_wizard_icon_scale), new ThemeWizardSettingListener(this, (byte) 18),
                heightMaximum, panelHeight, heightMinimum,
                new ThemeSeekBarListener(this, updating, ratioActive,
                        widthPreferenceKey, heightPreferenceKey, widthSeekBarRef, aspectRatio, widthMaximum), false, true);
        // Strips each row's own card look so the two sliders sit inside the single size card.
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
        // Vertical position runs from 0 to 100. The default is 40 for vertical panels and 0 for
        // horizontal ones.
        addSlider(contentLayout, getString(R.string.ver_poss), new SettingChangeListener(this, (byte) 12), 100, themePrefs2.getInt(isHorizontal ? "VertPosH" : "VertPos", verticalDefaultValue), 0, new ThemeWizardCallback2(this, isHorizontal, (byte) 2), true, true);
        if (isHorizontal) {
            addToggleRow(contentLayout, getString(R.string.bottom), null, themePrefs2.getBoolean("bottom", false), true, new SettingChangeListener(this, (byte) 13));
            addRadioGroup(contentLayout, getString(R.string.port_position), new String[]{getString(R.string.start), getString(R.string.center), getString(R.string.end)}, getPanelPosition(false), new ThemeWizardCallback(this, (byte) 10));
            addRadioGroup(contentLayout, getString(R.string.land_position), new String[]{getString(R.string.start), getString(R.string.center), getString(R.string.end)}, getPanelPosition(true), new ThemeWizardCallback(this, (byte) 11));
        } else {
            addPreferenceRow(contentLayout, new SettingItem(getString(R.string.position_left), "leftVol", false));
            addPreferenceRow(contentLayout, new SettingItem(getString(R.string.position_left_land), "leftVolLand", false));
        }
        // The margin slider is hidden only for a horizontal panel centred in the current
        // orientation.
        if (!isHorizontal || getPanelPosition(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) != PANEL_POSITION_CENTRE) {
            addSlider(contentLayout, getString(R.string.panel_margin_title), new SettingChangeListener(this, (byte) 14), 40, themePrefs2.getInt("marginval", 4), 0, new SettingChangeListener(this, (byte) 15), true, true);
        }
        SharedPreferences effectivePrefs = themePrefs2;
        if (effectivePrefs != null) {
            boolean hasSpacingKey = effectivePrefs.contains("shortcutIconSpacing");
            boolean hasVerticalSpacingKey = themePrefs2.contains("shortcutIconVerticalSpacing");
            // If either spacing key is missing, its effective value is written back, after a
            // backup, so the linked sliders start from stored values.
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
        SeekBar[] linkedSpacingReferences = new SeekBar[2];
        boolean[] updatingSpacing = {false};
        // Vertical panels link stream spacing with horizontal icon spacing, horizontal panels with
        // vertical icon spacing. linkedSpacingReferences holds the stream slider and its partner.
        String streamSpacingPreferenceKey = isHorizontal ? "shortcutIconVerticalSpacing" : "shortcutIconSpacing";
        linkedSpacingReferences[0] = addSlider(contentLayout, getString(R.string.slider_stream_spacing), new ThemeWizardSettingListener(this, (byte) 23),
                16, VolumePanelUtils.getSliderStreamSpacing(themePrefs2), 0,
                new SpacingLinkCallback(this, "sliderStreamSpacing",
                        updatingSpacing, linkedSpacingReferences), false, true);
        addLinkRow(streamSpacingPreferenceKey, R.string.link_to_icon_spacing);
        // In horizontal mode this slider is not linked and gets a plain listener.
        SeekBar iconHorizontalSpacingSeekBar = addSlider(contentLayout, getString(R.string.shortcut_icon_horizontal_spacing), new ThemeWizardSettingListener(this, (byte) 24), 16, VolumePanelUtils.getShortcutIconSpacing(themePrefs2), 0, isHorizontal ? new ThemeWizardSettingListener(this, (byte) 25) : new SpacingLinkCallback(this, "shortcutIconSpacing", updatingSpacing, linkedSpacingReferences), false, true);
        if (!isHorizontal) {
            linkedSpacingReferences[1] = iconHorizontalSpacingSeekBar;
            addLinkRow(streamSpacingPreferenceKey, R.string.link_to_slider_spacing);
        }
        // The vertical spacing slider is added only when
        // VolumePanelWidget.hasVerticalShortcutSpacing allows it.
        if (VolumePanelWidget.hasVerticalShortcutSpacing(this, themePrefs2)) {
            SeekBar iconVerticalSpacingSeekBar = addSlider(contentLayout, getString(R.string.shortcut_icon_vertical_spacing), new ThemeWizardSettingListener(this, (byte) 26),
                    16, VolumePanelUtils.getShortcutIconVerticalSpacing(themePrefs2), 0,
                    isHorizontal
                            ? new SpacingLinkCallback(this, "shortcutIconVerticalSpacing",
                                    updatingSpacing, linkedSpacingReferences)
                            : new ThemeWizardSettingListener(this, (byte) 28),
                    false, true);
            if (isHorizontal) {
                linkedSpacingReferences[1] = iconVerticalSpacingSeekBar;
                addLinkRow(streamSpacingPreferenceKey, R.string.link_to_slider_spacing);
            }
        }
    }

    public final LinearLayout createCardLayout() {
        // Base card for every row: horizontal, at least prefHeight tall, padded, with the row
        // background, elevation, and a foreground drawable when it loads.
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

	/**
	 * Registers closeListener for the snapshot-ready action in onCreate and unregisters it in
	 * onDestroy.
	 */
	public LocalBroadcastHelper themeHelper;

	public final ThemeWizardTask applyTask = new ThemeWizardTask(this, (byte) 4);

	/**
	 * Retry counter for requestPreviewSnapshot: up to eight retries 220 ms apart, reset to 0 on
	 * success or when it gives up.
	 */
	public int pageIndex = 0;

	public final void buildWizardItems() {
		// Builds the slider style step: theme mode, the variant being edited, slider type and
		// shape, then the fill, track and border colour groups.
		int sdkInt = Build.VERSION.SDK_INT;
		LinearLayout layout = this.contentLayout;
		// Auto switching needs API 28. Older devices get a two-option light and dark radio driven
		// by darkVol.
		if (sdkInt >= 28) {
			this.addRadioGroupFull(
				layout,
				this.getString(R.string.theme_runtime_title),
				new String[] {
					this.getString(R.string.theme_auto_switch), this.getString(R.string.theme_variant_light),
					this.getString(R.string.theme_variant_dark)
				},
				this.getThemeMode(),
				new ThemeWizardCallback(this, (byte) 7),
				-1,
				R.drawable.brightness_auto,
				null,
				null);
		}
		else {
			this.addRadioGroupFull(
				layout,
				this.getString(R.string.theme_runtime_title),
				new String[] {this.getString(R.string.theme_variant_light), this.getString(R.string.theme_variant_dark)},
				this.themePrefs2.getBoolean("darkVol", false) ? 1 : 0,
				new ThemeWizardCallback(this, (byte) 8),
				-1,
				R.drawable.brightness_auto,
				null,
				null);
		}
		// Picks which variant's colours the following rows edit.
		this.addRadioGroup(this.contentLayout, this.getString(R.string.theme_edit_variant_title)
		, new String[] {this.getString(R.string.theme_variant_light), this.getString(R.string.theme_variant_dark)}
		, this.editingDark ? 1 : 0
		, new ThemeWizardCallback(this, (byte) 9));
		boolean horizontal = this.themePrefs2.getBoolean("horizontal", false);
		boolean fillStyle = this.themePrefs2.getBoolean("fillStyle", false);
		// Segmented blocks only count in fill style, and every gradient needs Pro.
		boolean segmentedProgress = fillStyle && this.themePrefs2.getBoolean("segmentedProgress", false);
		boolean proUnlocked = ProfileUtils.isProUnlocked(this);
		boolean gradientProgress = proUnlocked && this.themePrefs2.getBoolean("gradientProgress", false);
		boolean matchThumb = this.themePrefs2.getBoolean("matchThumb", false);
		boolean matchGradientThumb = gradientProgress && matchThumb;
		int progressStart = this.contentLayout.getChildCount();
		// Type index: standard is 0, solid 1, blocks 2.
		this.addRadioGroup(this.contentLayout, this.getString(R.string.seek_style)
		, new String[] {this.getString(R.string.theme_slider_standard), this.getString(R.string.theme_slider_solid_short), this.getString(R.string.theme_slider_blocks_short)}
		, !fillStyle ? 0 : segmentedProgress ? 2 : 1
		, new ThemeWizardCallback2(this, horizontal, (byte) 3));
		if (fillStyle) {
			if (!segmentedProgress) {
				// 0 = round top, 1 = wave, 2 = flat
				int progressPath = this.themePrefs2.getBoolean("waveProgress", false) ? 1 : !this.themePrefs2.getBoolean("roundTop", true) ? 2 : 0;
				// Option 1, wave, carries the wave_progress Pro badge and stays selectable,
				// because a locked item is kept enabled.
				this.addRadioGroupFull(this.contentLayout
				, this.getString(R.string.theme_wizard_progress_style)
				, new String[] {
					this.getString(R.string.round_top_solid_sliders),
					this.getString(R.string.wave_progress_solid_sliders),
					this.getString(R.string.flat_progress_solid_sliders)
				}
				, progressPath
				, new SettingChangeListener(this, (byte) 23)
				, 1
				, 0
				, "wave_progress"
				, null);
			}
			else {
				// The block count slider, 3 to 20, appears only when blocks do not follow the
				// volume steps.
				boolean syncVolumeSteps = VolumePanelUtils.isSegmentedMatchVolumeSteps(this.themePrefs2);
				this.addToggleRow(this.contentLayout
				, this.getString(R.string.segmented_progress_match_volume_steps)
				, this.getString(R.string.segmented_progress_match_volume_steps_summary)
				, syncVolumeSteps
				, true
				, new SliderStyleCallback(this, (byte) 0));
				if (!syncVolumeSteps) {
					this.addSimpleSlider(this.contentLayout
					, this.getString(R.string.segmented_progress_block_count)
					, new StyleFormatter((byte) 25)
					, 20
					, VolumePanelUtils.getSegmentedBlockCount(this.themePrefs2)
					, 3
					, new SliderStyleCallback(this, (byte) 5));
				}
			}
			this.addSimpleSlider(this.contentLayout
			, this.getString(R.string.theme_wizard_fill_level)
			, new SliderStyleCallback(this, (byte) 6)
			, 100
			, this.themePrefs2.getInt("fillWidth", 90)
			, 0
			, new SliderStyleCallback(this, (byte) 7));
			this.addSimpleSlider(this.contentLayout
			, this.getString(R.string.corner_scales)
			, new SliderStyleCallback(this, (byte) 8)
			, 100
			, this.themePrefs2.getInt(isFillStyleActive(horizontal) ? "cornerScale" : "fillRadii", isFillStyleActive(horizontal) ? 30 : 20)
			, 0
			, new ThemeWizardCallback2(this, horizontal, (byte) 4));
		}
		else {
			// Standard sliders get track thickness 1 to 30, track radius 0 to 20 and thumb scale
			// 50 to 200.
			this.addSimpleSlider(this.contentLayout
			, this.getString(R.string.theme_wizard_track_thickness)
			, new SliderStyleCallback(this, (byte) 9)
			, 30
			, this.themePrefs2.getInt("standardTrackThickness", 2)
			, 1
			, new SettingChangeListener(this, (byte) 16));
			this.addSimpleSlider(this.contentLayout
			, this.getString(R.string.standard_slider_track_radius)
			, new SettingChangeListener(this, (byte) 17)
			, 20
			, this.themePrefs2.getInt("standardTrackRadius", 10)
			, 0
			, new SettingChangeListener(this, (byte) 18));
			this.addSimpleSlider(this.contentLayout
			, this.getString(R.string.theme_wizard_thumb_size)
			, new SettingChangeListener(this, (byte) 19)
			, 200
			, this.themePrefs2.getInt("standardThumbScale", 100)
			, 50
			, new SettingChangeListener(this, (byte) 20));

			String standardTintSuffix = this.getThemeModeName();
			if (gradientProgress) {
				this.addToggleRow(this.contentLayout
				, this.getString(R.string.match_thumb)
				, null
				, matchThumb
				, true
				, new SettingChangeListener(this, (byte) 21));
			}
			// The thumb colour row is hidden when a gradient thumb matches the fill.
			this.addSliderRow(this.contentLayout
			, this.getString(R.string.thumb)
			, this.themePrefs2.getInt("thumbTint".concat(standardTintSuffix), this.getSlideTint(standardTintSuffix))
			, "thumbTint".concat(standardTintSuffix)
			, !matchGradientThumb);
			this.addPreferenceRow(this.contentLayout
			, new SettingItem(this.getString(R.string.standard_slider_icon_thumb)
			, "standardIconThumb"
			, false));
		}
		// Gathers the slider type and shape rows into one card without a heading.
		this.rebuildRowsFrom(progressStart, null, 0, null);
		this.addHeading(this.contentLayout, this.getString(R.string.slider_colours_title));
		this.addSliderControl("softGlowSliderFill", R.string.soft_glow_sliders);
		boolean gradientTrack = gradientProgress && this.themePrefs2.getBoolean("gradientProgressBack", false);
		String tintSuffix = this.getThemeModeName();
		// With a gradient fill, the flat fill colour row gives way to the gradient rows.
		if (!gradientProgress) {
			this.addSliderRow(this.contentLayout
			, this.getString(R.string.fill_colour)
			, this.getSlideTint(tintSuffix)
			, "slideTint".concat(tintSuffix)
			, true);
		}
		int fillGradientStart = this.contentLayout.getChildCount();
		// Without Pro, the switch is disabled with the pro note and an unlock action (mode 14).
		this.buildSwitchRow(this.contentLayout
		, this.getString(R.string.use_gradient)
		, proUnlocked ? null : this.getString(R.string.theme_wizard_pro_feature)
		, gradientProgress
		, proUnlocked
		, new SettingChangeListener(this, (byte) 22)
		, "theme_gradients"
		, proUnlocked ? null : new ThemeActionRunnable(this, (byte) 14));
		if (gradientProgress) {
			this.addToggleRow(this.contentLayout
			, this.getString(R.string.randomise_gradient_palette)
			, this.getString(R.string.randomise_gradient_palette_summary)
			, this.themePrefs2.getBoolean("randomiseGradientPalette", false)
			, true
			, new ThemeWizardListener(this, tintSuffix, (byte) 7));
		}
		// The end stop defaults to the mid stop and the mid stop to the start stop, so unset stops
		// repeat the one before.
		this.addColourSwatches(this.contentLayout
		, new String[] { this.getString(R.string.start), this.getString(R.string.center), this.getString(R.string.end) }
		, new int[] { this.getGradientStart(tintSuffix), this.getGradientMid(tintSuffix), this.themePrefs2.getInt("gradEnd".concat(tintSuffix), this.getGradientMid(tintSuffix)) }
		, new String[] { "gradStart".concat(tintSuffix), "gradMid".concat(tintSuffix), "gradEnd".concat(tintSuffix) }
		, gradientProgress);
		this.addSlider(this.contentLayout
		, this.getString(R.string.gradient_angle)
		, new StyleFormatter((byte) 21)
		, 180
		, VolumePanelUtils.getGradientAngle(this.themePrefs2, "gradientProgressAngle")
		, 0
		, new SettingChangeListener(this, (byte) 24)
		, false
		, gradientProgress);
		// The stored flag is checked against Pro, so a saved gradient without Pro reads as saved
		// but unavailable.
		this.rebuildRowsFrom(fillGradientStart, "fillGradient", R.string.use_gradient, this.reviewStateLabel(this.themePrefs2.getBoolean("gradientProgress", false), proUnlocked));
		if (!gradientTrack) {
			this.addSliderRow(this.contentLayout
			, this.getString(R.string.theme_track_colour)
			, this.getSlideTintOff(tintSuffix)
			, "slideTintOff".concat(tintSuffix)
			, true);
		}
		int trackGradientStart = this.contentLayout.getChildCount();
		this.buildSwitchRow(this.contentLayout
		, this.getString(R.string.gradient_bakground)
		, proUnlocked ? null : this.getString(R.string.theme_wizard_pro_feature)
		, gradientTrack
		, proUnlocked
		, new SettingChangeListener(this, (byte) 25)
		, "theme_gradients"
		, proUnlocked ? null : new ThemeActionRunnable(this, (byte) 15));
		if (gradientTrack) {
			this.addToggleRow(this.contentLayout
			, this.getString(R.string.randomise_gradient_palette)
			, this.getString(R.string.randomise_gradient_palette_summary)
			, this.themePrefs2.getBoolean("randomiseSliderBackground", false)
			, true
			, new ThemeWizardListener(this, tintSuffix, (byte) 8));
		}
		this.addColourSwatches(this.contentLayout
		, new String[] { this.getString(R.string.start), this.getString(R.string.center), this.getString(R.string.end) }
		, new int[] { this.getSliderBackGradStart(tintSuffix), this.getSliderBackGradMid(tintSuffix), this.themePrefs2.getInt("sliderBackGradEnd".concat(tintSuffix), this.getSliderBackGradMid(tintSuffix)) }
		, new String[] { "sliderBackGradStart".concat(tintSuffix), "sliderBackGradMid".concat(tintSuffix), "sliderBackGradEnd".concat(tintSuffix) }
		, gradientTrack);
		this.addSlider(this.contentLayout
		, this.getString(R.string.gradient_angle)
		, new StyleFormatter((byte) 22)
		, 180
		, VolumePanelUtils.getGradientAngle(this.themePrefs2, "gradientProgressBackAngle")
		, 0
		, new SettingChangeListener(this, (byte) 26)
		, false
		, gradientTrack);
		// the slider shows transparency, the stored value is alpha
		int backTransparency = 255 - this.themePrefs2.getInt("gradientProgressBackAlpha", 80);
		// Example: the default alpha 80 shows as transparency 175.
		this.addSlider(this.contentLayout
		, this.getString(R.string.slider_background_transparency)
		, new StyleFormatter((byte) 23)
		, 255
		, backTransparency
		, 0
		, new SettingChangeListener(this, (byte) 27)
		, false
		, gradientTrack);
		this.rebuildRowsFrom(trackGradientStart, "trackGradient", R.string.gradient_bakground,
			this.reviewStateLabel(this.themePrefs2.getBoolean("gradientProgressBack", false), gradientProgress));
		this.addSliderControl("softGlowSliderTrack", R.string.soft_glow_slider_track);
		// The explicit fillBorderEnabled key wins. Without it, a positive legacy fillboarder
		// thickness (default 2) means the border is on.
		boolean hasBorderFlag = this.themePrefs2.contains("fillBorderEnabled");
		SharedPreferences prefs = this.themePrefs2;
		boolean borderEnabled;
		if (hasBorderFlag) {
			borderEnabled = prefs.getBoolean("fillBorderEnabled", false);
		}
		else if (prefs.getInt("fillboarder", 2) > 0) {
			borderEnabled = true;
		}
		else {
			borderEnabled = false;
		}
		boolean gradientBorder = fillStyle
		&&	borderEnabled
		&&	proUnlocked
		&&	this.themePrefs2.getBoolean("gradientSliderBorder", false);
		if (fillStyle) {
			int borderStart = this.contentLayout.getChildCount();
			// The row default follows the same legacy thickness rule for when the key is absent.
			this.addPreferenceRow(this.contentLayout
			, new SettingItem(this.getString(R.string.enable_slider_borders)
			, "fillBorderEnabled"
			,	this.themePrefs2.getInt("fillboarder", 2) > 0
			, true
			, null
			, new SettingChangeListener(this, (byte) 28)
			, null));
			if (borderEnabled) {
				// The border target radio exists only for segmented sliders.
				if (segmentedProgress) {
					this.addRadioGroup(
						this.contentLayout
						, this.getString(R.string.segmented_progress_border_target)
						, new String[] {
							this.getString(R.string.segmented_progress_border_outer)
							, this.getString(R.string.segmented_progress_border_blocks)
							, this.getString(R.string.segmented_progress_border_both)
						}
						, VolumePanelUtils.getSegmentedBorderTarget(this.themePrefs2)
						, new SettingChangeListener(this, (byte) 29));
				}
				this.addSlider(
				this.contentLayout
				, this.getString(R.string.slider_border_thickness)
				, new SliderStyleCallback(this, (byte) 1)
				, 20
				, this.themePrefs2.getInt("fillboarder", 2)
				, 0
				, new SliderStyleCallback(this, (byte) 2)
				, false
				, true);
				this.buildSwitchRow(this.contentLayout
				, this.getString(R.string.gradient_slider_border)
				, proUnlocked ? null : this.getString(R.string.theme_wizard_pro_feature)
				, gradientBorder
				, proUnlocked
				, new SliderStyleCallback(this, (byte) 3)
				, "theme_gradients"
				, proUnlocked ? null : new ThemeActionRunnable(this, (byte) 18));
				if (gradientBorder) {
					this.addToggleRow(
					this.contentLayout
					, this.getString(R.string.randomise_gradient_palette)
					, this.getString(R.string.randomise_gradient_palette_summary)
					, this.themePrefs2.getBoolean("randomiseSliderBorder", false)
					, true
					, new ThemeWizardListener(this, tintSuffix, (byte) 9));
				}
				this.addColourSwatches(
				this.contentLayout
				, new String[] { this.getString(R.string.start), this.getString(R.string.center), this.getString(R.string.end) }
				, new int[] { this.getBorderGradStart(tintSuffix), this.getBorderGradMid(tintSuffix), this.getGradientEnd(tintSuffix) }
				, new String[] { "sliderBorderGradStart".concat(tintSuffix), "sliderBorderGradMid".concat(tintSuffix), "sliderBorderGradEnd".concat(tintSuffix) }
				, gradientBorder);
				this.addSlider(
				this.contentLayout
				, this.getString(R.string.gradient_angle)
				, new StyleFormatter((byte) 24)
				, 180
				, VolumePanelUtils.getGradientAngle(this.themePrefs2, "gradientSliderBorderAngle")
				, 0
				, new SliderStyleCallback(this, (byte) 4)
				, false
				, gradientBorder);
				if (!gradientBorder) {
					this.addSliderRow(
					this.contentLayout
					, this.getString(R.string.slider_border_colour)
					, this.getVolFillBorderTint(tintSuffix)
					, "vol_fill_boarder_tint".concat(tintSuffix)
					, true);
				}
			}
			// Gathers the border rows under a sliderBorder heading whose summary gives on or off.
			this.rebuildRowsFrom(
			borderStart
			, "sliderBorder"
			, R.string.theme_section_slider_border
			, this.reviewStateLabel(borderEnabled, true));
		}
	}

	public final TextView createSummaryView(String text) {
		// Secondary text at 13 sp with 2 dp of extra line spacing, coloured from prefTextSum.
		TextView summaryView = new TextView(this);
		summaryView.setIncludeFontPadding(false);
		summaryView.setLineSpacing(this.dpToPx(2), 1.0F);
		summaryView.setText(text);
		summaryView.setTextSize(2, 13.0F);
		this.applyThemeTextColor(summaryView, R.attr.prefTextSum, -3355444);
		return summaryView;
	}

    /**
     * Step indexes 0 to 8 in wizard order. setWizardStep clamps to this range, and
     * updateWizardViews picks titles by the same numbers.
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

    /**
     * The live VolPanelSettings file. editPrefs returns its editor, so wizard writes go straight
     * to the settings the panel reads.
     */
    public SharedPreferences themePrefs;

    public final ThemeWizardTask queuedTask = new ThemeWizardTask(this, (byte) 3);

    public final ThemeWizardTask delayedTask = new ThemeWizardTask(this, (byte) 5);

    public boolean pendingChanges = false;

    // -----------------------------------------------------------------------
    // Step content builders
    // -----------------------------------------------------------------------

    public final void rebuildCurrentStep() {
        // Nothing can be built before setContentView has run.
        if (contentLayout == null) {
            return;
        }

        // Each step is rebuilt from scratch, so controls show only what is stored.
        contentLayout.removeAllViews();
        // editingDark is mirrored into the wizard file, so a resumed session reopens the same
        // variant.
        if (isWizardInProgress()) {
            wizardPrefs.edit().putBoolean("editingDark", editingDark).apply();
        }

        TextView previewTitle = (TextView) findViewById(R.id.themeWizardPreviewTitle);
        if (previewTitle != null) {
            previewTitle.setText(getString(editingDark ? R.string.theme_editing_dark : R.string.theme_editing_light));
        }

        switch (wizardStep) {
            // The setup step lists the two permissions. A missing one gets a tap action (modes 13
            // and 16); a granted one gets none.
            case STEP_SETUP:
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
                buildPresetStep();
                break;
            case STEP_STUDIO:
                buildContentStep();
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
                String mergeKey = horizontal ? "horizontalMergePanel" : "mergePanel";
                boolean useTransparentBackProvider = themePrefs2.getBoolean("sliderCardBackgrounds", true);
                addHeading(contentLayout, getString(R.string.theme_section_slider_background));
                addToggleRow(contentLayout,
                        getString(R.string.slider_card_backgrounds),
                        getString(R.string.theme_wizard_slider_backgrounds_summary),
                        useTransparentBackProvider, true,
                        new ThemeWizardSettingListener(this, (byte) 29));
                // The merge panels row exists only while card backgrounds are on.
                if (useTransparentBackProvider) {
                    addPreferenceRow(contentLayout, new SettingItem(
                            getString(R.string.merge_panels),
                            mergeKey, horizontal, true, null,
                            new ThemeWizardListener(this, mergeKey, (byte) 2), null));
                }
                addSimpleSlider(contentLayout, getString(R.string.slider_surface_margin),
                        new ThemeWizardCallback(this, (byte) 0), 16, VolumePanelUtils.getSliderSurfaceMargin(themePrefs2), 0,
                        new ThemeWizardCallback(this, (byte) 1));
                addSimpleSlider(contentLayout, getString(R.string.slider_surface_radius),
                        new ThemeWizardCallback(this, (byte) 2), 100, themePrefs2.getInt("cornerScale", 30), 0,
                        new ThemeWizardCallback2(this, horizontal, (byte) 0));
                // The accessory corner radius defaults to the surface radius.
                addSimpleSlider(contentLayout, getString(R.string.accessory_corner_radius),
                        new ThemeWizardCallback(this, (byte) 3), 100,
                        themePrefs2.getInt("accessoryCornerScale", themePrefs2.getInt("cornerScale", 30)), 0,
                        new ThemeWizardCallback(this, (byte) 4));
                // An information-only card with no action, shown while fill-style card backgrounds
                // are active.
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
                        new ThemeWizardCallback2(this, horizontal, (byte) 1), null));
                rebuildRowsFrom(rowsStart, null, 0, null);
                addHeading(contentLayout, getString(R.string.theme_section_surface_colours));
                boolean proUnlockedForUI = ProfileUtils.isProUnlocked(this);
                boolean surfaceGradientEnabled = themePrefs2.getBoolean("gradientPanelSurface", false);
                // A gradient surface needs Pro and the flag; otherwise a single panel colour row
                // is shown.
                boolean panelSurfaceGradient = proUnlockedForUI && surfaceGradientEnabled;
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
                    addColourSwatches(contentLayout,
                            new String[]{getString(R.string.start), getString(R.string.center), getString(R.string.end)},
                            new int[]{VolumePanelUtils.getPanelSurfaceGradient(themePrefs2, mode, getBackgroundColour(mode))[0],
                                    VolumePanelUtils.getPanelSurfaceGradient(themePrefs2, mode, getBackgroundColour(mode))[1],
                                    VolumePanelUtils.getPanelSurfaceGradient(themePrefs2, mode, getBackgroundColour(mode))[2]},
                            new String[]{"panelSurfaceGradStart" + mode, "panelSurfaceGradMid" + mode, "panelSurfaceGradEnd" + mode}, true);
                    addSimpleSlider(contentLayout, getString(R.string.gradient_angle),
                            new StyleFormatter((byte) 18), 180, VolumePanelUtils.getPanelSurfaceAngle(themePrefs2), 0,
                            new ThemeWizardSettingListener(this, (byte) 10));
                }
                rebuildRowsFrom(surfaceGradientStart, "surfaceGradient", R.string.gradient_panel_surface,
                        reviewStateLabel(surfaceGradientEnabled, proUnlockedForUI));
                addSimpleSlider(contentLayout, getString(R.string.panel_surface_transparency),
                        new ThemeWizardSettingListener(this, (byte) 11), 100, themePrefs2.getInt("panelSurfaceTransparency", 0), 0,
                        new ThemeWizardSettingListener(this, (byte) 12));
                addSliderControl("softGlowSurfaces", R.string.soft_glow_surfaces);
                int surfaceImageStart = contentLayout.getChildCount();
                boolean surfaceHasImage = hasPanelSurfaceImage();
                boolean surfacePlayStore = ProfileUtils.isInstalledFromPlayStore(this);
                // An image surface needs the install-source check in ProfileUtils, an image that
                // is set, and the flag.
                boolean surfaceImageEnabled = surfacePlayStore && surfaceHasImage
                        && themePrefs2.getBoolean("panelSurfaceImageEnabled", false);
                buildSwitchRow(contentLayout, getString(R.string.panel_surface_image_toggle),
                        getString(R.string.panel_surface_image_summary), surfaceImageEnabled,
                        surfacePlayStore,
                        new ThemeWizardSettingListener(this, (byte) 13), "panel_surface_images",
                        surfacePlayStore ? null : new ThemeWizardTask(this, (byte) 2));
                // Card with the image label and its Select / Clear buttons.
                LinearLayout imageRowParent = contentLayout;
                String imageLabel = getPanelSurfaceLabel(surfaceImageEnabled, surfaceHasImage);
                LinearLayout imageCard = createCardLayout();
                imageCard.setOrientation(LinearLayout.VERTICAL);
                imageCard.addView(createSummaryView(imageLabel));
                LinearLayout buttonRow = new LinearLayout(this);
                buttonRow.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                buttonRowParams.topMargin = dpToPx(10);
                View selectButton = createActionButton(getString(R.string.select));
                selectButton.setOnClickListener(new ThemeWizardClickListener(this, (byte) 3));
                LinearLayout.LayoutParams selectParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                selectParams.rightMargin = dpToPx(4);
                buttonRow.addView(selectButton, selectParams);
                TextView clearButton = createActionButton(getString(R.string.clear));
                // Clear is dimmed and has no listener while no image is set.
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
                if (surfaceImageEnabled) {
                    addHeading(contentLayout, getString(R.string.theme_section_image_adjustments));
                    addSlider(contentLayout, getString(R.string.panel_surface_image_scale),
                            new ThemeWizardSettingListener(this, (byte) 14),
                            200, VolumePanelUtils.getPanelSurfaceImageScale(themePrefs2), 25,
                            new ThemeWizardSettingListener(this, (byte) 15), false, surfaceImageEnabled);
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
                // Gathers the image rows under a panelImage heading named after the image.
                rebuildRowsFrom(surfaceImageStart, "panelImage", R.string.theme_section_panel_image,
                        getPanelSurfaceLabel(surfaceImageEnabled, surfaceHasImage));
                int backgroundStart = contentLayout.getChildCount();
                boolean blurSdkSupported = PanelBlurHelper.isSdkAtLeast31();
                boolean blurAllowed = ProfileUtils.isPanelBlurAvailable(this);
                int backgroundBlur = VolumePanelUtils.getPanelBackgroundBlurRadius(themePrefs2);
                int backgroundEffect = PanelBlurHelper.getBlurMode(themePrefs2);
                // The blur option is disabled below API 31. When only blur availability is missing
                // it stays selectable with the Pro badge.
                addRadioGroupFull(contentLayout, getString(R.string.panel_background_effect),
                        new String[]{getString(R.string.panel_background_effect_off),
                                getString(R.string.panel_background_blur),
                                getString(R.string.panel_background_dim)},
                        backgroundEffect,
                        new BackgroundEffectListener(backgroundBlur, this),
                        blurSdkSupported && blurAllowed ? -1 : 1, R.drawable.ic_blur_on_black_24dp,
                        // The blur option carries the Pro lock key only where it is otherwise supported.
                        (blurSdkSupported && !blurAllowed) ? "panel_background_blur" : null, null);
                // Blur strength runs from 1 to 64.
                if (backgroundEffect == 1 && blurSdkSupported && blurAllowed) {
                    addSimpleSlider(contentLayout, getString(R.string.panel_background_blur_strength),
                            new ThemeWizardSettingListener(this, (byte) 0), 64, backgroundBlur, 1,
                            new ThemeWizardSettingListener(this, (byte) 1));
                }
                // Dim is stored as a float from 0 to 1 and shown as a percentage, so the default
                // 0.4 shows as 40.
                if (backgroundEffect == 2) {
                    addSimpleSlider(contentLayout, getString(R.string.dim_behind),
                            new ThemeWizardSettingListener(this, (byte) 2), 100,
                            Math.round(themePrefs2.getFloat("dimLevel", 0.4f) * 100f), 0,
                            new ThemeWizardSettingListener(this, (byte) 3));
                }
                rebuildRowsFrom(backgroundStart, null, 0, null);
                int borderStart = contentLayout.getChildCount();
                addSliderControl("softGlowBorders", R.string.soft_glow_borders);
                addToggleRow(contentLayout, getString(R.string.show_panel_border), null,
                        themePrefs2.getBoolean("addBoarder", false), true,
                        new ThemeWizardSettingListener(this, (byte) 4));
                // Border detail rows exist only while the panel border is on.
                if (themePrefs2.getBoolean("addBoarder", false)) {
                    addSimpleSlider(contentLayout, getString(R.string.panel_border_thickness),
                            new ThemeWizardSettingListener(this, (byte) 5), 20,
                            themePrefs2.getInt("vol_boarder_thickness", 1), 0,
                            new ThemeWizardSettingListener(this, (byte) 6));
                    boolean panelBorderGradient = proUnlockedForUI && themePrefs2.getBoolean("gradientBack", false);
                    if (!panelBorderGradient) {
                        addSliderRow(contentLayout, getString(R.string.panel_border_colour), getBorderTint(mode), "vol_boarder_tint" + mode, true);
                    }
                    buildSwitchRow(contentLayout, getString(R.string.use_gradient_border),
                            proUnlockedForUI ? null : getString(R.string.theme_wizard_pro_feature),
                            panelBorderGradient,
                            proUnlockedForUI,
                            new ThemeWizardSettingListener(this, (byte) 7), "theme_gradients",
                            proUnlockedForUI ? null : new ThemeWizardTask(this, (byte) 1));
                    if (panelBorderGradient) {
                        addToggleRow(contentLayout, getString(R.string.randomise_gradient_palette),
                                getString(R.string.randomise_gradient_palette_summary),
                                themePrefs2.getBoolean("randomisePanelBorder", false), true,
                                new ThemeWizardListener(this, mode, (byte) 0));
                    }
                    addColourSwatches(contentLayout,
                            new String[]{getString(R.string.start), getString(R.string.center), getString(R.string.end)},
                            new int[]{getBackGradStart(mode), getBackGradMid(mode),
                                    themePrefs2.getInt("backGradEnd" + mode, getBackGradMid(mode))},
                            new String[]{"backGradStart" + mode, "backGradMid" + mode, "backGradEnd" + mode}, panelBorderGradient);
                    addSlider(contentLayout, getString(R.string.gradient_angle),
                            new StyleFormatter((byte) 17), 180, VolumePanelUtils.getGradientAngle(themePrefs2, "gradientBackAngle"), 0,
                            new ThemeWizardSettingListener(this, (byte) 9), false, panelBorderGradient);
                }
                // Gathers the border rows under a panelBorder heading giving on or off.
                rebuildRowsFrom(borderStart, "panelBorder", R.string.show_panel_border,
                        reviewStateLabel(themePrefs2.getBoolean("addBoarder", false), true));
                break;
            case STEP_ICONS:
                buildIconSection();
                break;
            case STEP_MOTION:
                // Runs ThemeActionRunnable mode 2, the same action as tapping the preview.
                addSection(contentLayout, getString(R.string.theme_try_animation),
                        null,
                        false,
                        new ThemeActionRunnable(this, (byte) 2),
                        R.drawable.ic_remove_red_eye_black_24dp);
                addHeading(contentLayout, getString(R.string.theme_wizard_panel_motion_title));
                // Maps display order to stored values: the second label, bounce, stores 6.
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
                        new SettingChangeListener(this, (byte) 2));
                int savedAnimation = themePrefs2.getInt("fluidPanelAnimationStyle", 0);
                if (panelAnimationEnabled) {
                    // The stored style picks the radio index. An unknown value falls back to index
                    // 0, fluid.
                    int selectedAnimation = 0;
                    final boolean[] allowed = new boolean[panelAnimationValues.length];
                    for (int i = 0; i < allowed.length; i++) {
                        // Each result of isAnimationStyleAvailable becomes the per-option flag
                        // addRadioGroupFull uses to add the panel_animations badge.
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
                // Duration runs from 0 to 500, default 40.
                addSimpleSlider(contentLayout, getString(R.string.anim_durations),
                        new SettingChangeListener(this, (byte) 3), 500,
                        themePrefs2.getInt("animDuration", 40), 0,
                        new SettingChangeListener(this, (byte) 4));
                // Intensity, 0 to 200, is shown only for styles ProfileUtils.isAnimatedMode
                // accepts.
                if (panelAnimationEnabled && ProfileUtils.isAnimatedMode(savedAnimation)) {
                    addSimpleSlider(contentLayout, getString(R.string.panel_animation_intensity),
                            new SettingChangeListener(this, (byte) 5), 200, ProfileUtils.getAnimationIntensity(themePrefs2), 0,
                            new SettingChangeListener(this, (byte) 6));
                }
                addToggleRow(contentLayout,
                        getString(R.string.panel_launch_ripple),
                        getString(R.string.theme_wizard_launch_ripple_summary),
                        themePrefs2.getBoolean("panelLaunchRipple", false),
                        true,
                        new SettingChangeListener(this, (byte) 7));
                boolean proUnlockedForMotion = ProfileUtils.isProUnlocked(this);
                boolean motionFillStyle = themePrefs2.getBoolean("fillStyle", false);
                boolean motionProgressGradient = proUnlockedForMotion && themePrefs2.getBoolean("gradientProgress", false);
                // The same border rule as in the style step: the explicit key first, then a
                // positive legacy thickness.
                boolean motionFillBorderEnabled = themePrefs2.contains("fillBorderEnabled")
                        ? themePrefs2.getBoolean("fillBorderEnabled", false)
                        : themePrefs2.getInt("fillboarder", 2) > 0;
                boolean motionSliderBorderGradient = motionFillStyle && motionFillBorderEnabled && proUnlockedForMotion
                        && themePrefs2.getBoolean("gradientSliderBorder", false);
                boolean motionPanelBorderGradient = themePrefs2.getBoolean("addBoarder", false)
                        && proUnlockedForMotion && themePrefs2.getBoolean("gradientBack", false);
                // The colour motion heading appears only when some gradient exists to animate.
                if (motionProgressGradient || motionSliderBorderGradient || motionPanelBorderGradient) {
                    addHeading(contentLayout, getString(R.string.theme_wizard_colour_motion_title));
                }
                if (motionProgressGradient) {
                    addToggleRow(contentLayout,
                            getString(R.string.animate_slider_gradient),
                            null,
                            themePrefs2.getBoolean("animateSeek", false),
                            true,
                            new SettingChangeListener(this, (byte) 8));
                }
                if (motionSliderBorderGradient) {
                    addToggleRow(contentLayout,
                            getString(R.string.animate_slider_border),
                            null,
                            themePrefs2.getBoolean("animateSliderBorder", false),
                            true,
                            new SettingChangeListener(this, (byte) 9));
                }
                if (motionPanelBorderGradient) {
                    addToggleRow(contentLayout,
                            getString(R.string.animate_panel_border_gradient),
                            null,
                            themePrefs2.getBoolean("animateBorder", false),
                            true,
                            new ThemeWizardCallback(this, (byte) 27));
                }
                // Speed runs from 500 to 10000 ms, and a stored value below 500 is shown as 500.
                if ((motionProgressGradient && themePrefs2.getBoolean("animateSeek", false))
                        || (motionSliderBorderGradient && themePrefs2.getBoolean("animateSliderBorder", false))) {
                    addSlider(contentLayout,
                            getString(R.string.colour_animation_speed),
                            new ThemeWizardCallback(this, (byte) 28),
                            10000,
                            Math.max(500, themePrefs2.getInt("gradientDuration", 1500)),
                            500,
                            new ThemeWizardCallback(this, (byte) 29),
                            false,
                            true);
                }
                if (motionPanelBorderGradient && themePrefs2.getBoolean("animateBorder", false)) {
                    addSlider(contentLayout,
                            getString(R.string.panel_border_animation_speed),
                            new SettingChangeListener(this, (byte) 0),
                            10000,
                            Math.max(500, themePrefs2.getInt("gradientDurationB", 1500)),
                            500,
                            new SettingChangeListener(this, (byte) 1),
                            false,
                            true);
                }
                break;
            case STEP_REVIEW:
                // Builds the review: one card per earlier step, each reopening that step when
                // tapped (ThemeActionRunnable modes 6 to 12).
                addHeading(contentLayout, getString(R.string.theme_wizard_review_summary_title));
                int selectedPreset = themePrefs2.getInt("themeWizardPreset", 0);
                // With no stored preset (0), the keep-current title is shown.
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
                boolean accessibilityEnabled = VolumePanelUtils.isQsAccessibilityEnabled(getApplicationContext());
                // The loop indexes this array and shortcutAvailable together, so both need the
                // same length.
                String[] shortcutKeys = {"showNotif", "showbrightPanel", "showMediaController", "showShot", "showLockA",
                        "showPower", "showSplit", "showLiveCap", "showOrient", "showFlashlight",
                        "showBluetooth", "showProfileShortcut", "showEqualizerShortcut",
                        "showMediaBoostShortcut", "showMediaRewindShortcut", "showMediaForwardShortcut"};
                boolean notificationsAvailable = VolumePanelUtils.canExpandNotifications(this);
                boolean brightnessAvailable = ProfileUtils.isBrightnessPanelAvailable(this) && Settings.System.canWrite(this);
                boolean mediaAvailable = ProfileUtils.hasMediaControlAccess(this)
                        && VolumePanelUtils.isNotificationListenerEnabled(getApplicationContext());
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
                        ProfileUtils.canUseEqualizer(this) && EqualizerController.isEqualizerSupported(),
                        ThemePresets.isMediaBoostAvailable(this, themePrefs2),
                        ProfileUtils.hasMediaControlAccess(this) && VolumePanelUtils.isNotificationListenerEnabled(getApplicationContext()),
                        ProfileUtils.hasMediaControlAccess(this) && VolumePanelUtils.isNotificationListenerEnabled(getApplicationContext())};
                // Mark the review pending when an enabled shortcut cannot work yet.
                boolean pendingShortcut = false;
                for (int index = 0; index < shortcutKeys.length; index++) {
                    if (themePrefs2.getBoolean(shortcutKeys[index], false) && !shortcutAvailable[index]) {
                        pendingShortcut = true;
                        break;
                    }
                }
                // The pending note is also added when panels are waiting for panel access.
                String pendingText = pendingShortcut
                        || (SettingsUtil.countPendingPanels(themePrefs2) > 0 && !ProfileUtils.isPanelAccessGranted(this))
                        ? "\n" + getString(R.string.theme_review_pending) : "";
                addSection(contentLayout,
                        getString(R.string.select_panels),
                        panelSummary + pendingText,
                        false,
                        new ThemeActionRunnable(this, (byte) 7),
                        R.drawable.ic_apps_black_24dp);
                // The dimension keys and defaults match the layout step: 100 and 90 horizontally,
                // 100 and 100 vertically.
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
                int sliderStyle = !themePrefs2.getBoolean("fillStyle", false)
                        ? R.string.theme_slider_standard
                        : (themePrefs2.getBoolean("segmentedProgress", false)
                        ? R.string.theme_slider_blocks_short
                        : R.string.theme_slider_solid_short);
                int themeMode = getThemeMode();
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
                // The surface summary checks image first, then gradient, then flat colour, under
                // the same conditions the style step uses.
                String reviewSurfaceStyle;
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
                // Example: a saved blur on API 30 reads as blur followed by the unavailable note.
                if (!reviewEffectUsable) {
                    reviewEffect = reviewEffect + " · " + getString(R.string.theme_saved_unavailable);
                }
                addSection(contentLayout,
                        getString(R.string.theme_wizard_surface_title),
                        getString(R.string.slider_card_backgrounds) + ": "
                                + reviewStateLabel(themePrefs2.getBoolean("sliderCardBackgrounds", true), true) + "\n"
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
                boolean standaloneIcons = themePrefs2.getBoolean(detailsHorizontal ? "horizontalSplitIcons" : "splitIcons",
                        !detailsHorizontal);
                // The placement label is standalone first, then merged, otherwise beside the
                // slider.
                boolean mergedIcons = themePrefs2.getBoolean("mergeIcons", true)
                        && ProfileUtils.isVolumeWarningNeeded(themePrefs2.getInt("fillWidth", 90),
                                themePrefs2.getBoolean("fillStyle", false), standaloneIcons);
                addSection(contentLayout,
                        getString(R.string.theme_wizard_details_title),
                        getString(iconStyleTitle)
                                + " · " + getString(standaloneIcons ? R.string.standalone_icons
                                : mergedIcons ? R.string.merge_icons : R.string.theme_icons_beside_slider)
                                + "\n" + getString(R.string.theme_review_labels,
                                        reviewStateLabel(themePrefs2.getBoolean("showLevel", false), true),
                                        reviewStateLabel(themePrefs2.getBoolean("shortcutLabels", false), true)),
                        false,
                        new ThemeActionRunnable(this, (byte) 11),
                        R.drawable.ic_text_fields_black_24dp);
                // Count the colour animations that are switched on and can run.
                boolean motionProUnlocked = ProfileUtils.isProUnlocked(this);
                // Each animation counts only when Pro is unlocked, its gradient is on and its
                // animate flag is on, so the count is 0 to 3.
                int animatedCount = motionProUnlocked && themePrefs2.getBoolean("gradientProgress", false)
                        && themePrefs2.getBoolean("animateSeek", false) ? 1 : 0;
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
                // A closing card with no action; its true third argument marks it selected.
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

    public static final int[] presetIds = {13, 14, 18, 12, 20, 25};

    /**
     * Suffixes added to per-variant colour keys, for example slideTintDark.
     */
    private static final String LIGHT_THEME_MARKER = "Light";

    private static final String DARK_THEME_MARKER = "Dark";

    /**
     * Wizard-file key for the step. It is written together with the flow version, so
     * migrateLayoutIndex knows which numbering the step uses.
     */
    private static final String KEY_STEP = "theme_wizard_step";

    private static final String KEY_FLOW_VERSION = "theme_wizard_flow_version";

    /**
     * Set when a step is opened from the review; Next then returns to the review. Reaching step 0
     * or 8 clears it.
     */
    public boolean editingFromSummary = false;

    public boolean backupPromptDisabled = false;

    public final TextView createLabel(String text) {
        // Row title text, 16 sp, coloured from prefText with white as fallback.
        TextView label = new TextView(this);
        label.setIncludeFontPadding(false);
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        applyThemeTextColor(label, R.attr.prefText, -1);
        return label;
    }

    public final void choosePreset(int presetId, int option) {
        // Collects every locked feature the preset needs in this mode. With none it applies at
        // once; otherwise it asks for one, choosing theme_gradients whenever that is among them.
        // Example: wave_progress and theme_gradients locked prompts for theme_gradients.
        String[] keys = SettingsUtil.getPresetFeatureKeys(themePrefs2, presetId, option);
        ArrayList<String> lockedKeys = new ArrayList<>();
        for (String key : keys) {
            if (isProFeature(key) && !ProfileUtils.isFeatureUnlocked(this, key)) {
                lockedKeys.add(key);
            }
        }
        if (lockedKeys.isEmpty()) {
            applyPreset(presetId, option);
            return;
        }
        showProUpsell(!lockedKeys.contains("theme_gradients") ? lockedKeys.get(0) : "theme_gradients",
                new PresetApplyTask(this, presetId, option, keys, (byte) 0));
    }

    public final void removePreviewView() {
        if (previewImage != null) {
            // Cancels the animation and drops the bitmap before detaching. A failed removal is
            // ignored, and the attached flag is cleared either way.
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

    public final void requestPreviewSnapshot() {
        // Sends no request on the setup step or while PanelUtils reports an import restart.
        if (wizardStep < 1 || PanelUtils.isImportRestarting(this)) return;
        // Without the preference store, the quick settings service is started and the request
        // retried 220 ms apart, up to eight times, before the unavailable message. Without overlay
        // access the access message is shown and nothing is retried.
        if (!ProfileUtils.hasPreferenceStore(getApplicationContext())) {
            applyPending = false;
            setPreviewLoading(false);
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
        // Only one snapshot is in flight; a second request waits in applyPending until the reply
        // arrives.
        if (snapshotPending) {
            applyPending = true;
            return;
        }
        // While a panel is showing, capturing or closing, the request is retried up to eight times
        // 220 ms apart, then dropped.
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
        // Each request gets a fresh id from PanelAnimator, kept in lastStep and snapshotRequestId
        // so stale replies and stale markers can be told apart.
        int requestId = PanelAnimator.nextSnapshotRequestId();
        lastStep = requestId;
        snapshotRequestId = requestId;
        snapshotPending = true;
        // A non-positive id writes no shared markers. The commit is synchronous, so the markers
        // are on disk before the service starts.
        if (requestId > 0) {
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
        // The spinner shows only when there is no earlier preview; an existing preview stays
        // visible while it refreshes.
        setPreviewLoading(previewBitmap == null || previewBitmap.isRecycled());
        // The orientation picks which panel service draws the snapshot.
        Class<?> panelClass = themePrefs2.getBoolean("horizontal", false)
                ? VolumePanelHorizontal.class : VolumePanel.class;
        Intent intent = new Intent(this, panelClass);
        intent.putExtra("snapshot_only", true);
        intent.putExtra("snapshot_request_id", requestId);
        intent.putExtra("snapshot_preference_file", "VolPanelSettings");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ForegroundServiceCompat.startForegroundService(this, intent);
            } else {
                startService(intent);
            }
            mainHandler.removeCallbacks(borderListener);
            // If no reply clears the request within 1800 ms, the timeout task runs.
            mainHandler.postDelayed(borderListener, 1800);
        } catch (RuntimeException unavailable) {
            cancelSnapshotRequest();
            setPreviewLoading(false);
            setPreviewMessage(getString(R.string.theme_wizard_preview_unavailable));
        }
    }

    public final int dpToPx(int dp) {
        // Example: 48 dp at density 2.75 gives 132 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }

    public final int resolveThemeColourForMode(int attr, int fallback) {
        // Resolves against the DarkTheme or LightTheme style of the edited variant rather than the
        // activity's own theme, so default colours match that variant.
        ContextThemeWrapper context = new ContextThemeWrapper(this, editingDark ? R.style.DarkTheme : R.style.LightTheme);
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) return fallback;
        if (value.resourceId != 0) return PathUtils.getColorStateList(context, value.resourceId).getDefaultColor();
        return value.data;
    }

    public final SharedPreferences.Editor editPrefs(String... keys) {
        // Every wizard write goes through here. The keys are backed up before the editor is
        // returned, so callers must list each key they will change.
        rememberOriginalValues(keys);
        return themePrefs.edit();
    }

    public final int resolveThemeColour(int attr, int fallback) {
        // Resolves like applyThemeTextColor but returns a colour int: the state list's default
        // colour first, then an inline colour, then fallback.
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
        // Opening a step from the review sets the flag first, so the step's Next label reads
        // return-to-review.
        editingFromSummary = true;
        setWizardStep(step);
    }

    public final boolean restoreOriginalPrefs() {
        // Puts back each backed-up key: an originally missing key is removed, and a present one is
        // rewritten from its copy in the wizard file. Returns true with nothing done when no key
        // was backed up.
        if (themePrefs == null || wizardPrefs == null) return false;
        Set<String> originalKeys = wizardPrefs.getStringSet("theme_wizard_original_keys", new HashSet<>());
        if (originalKeys == null || originalKeys.isEmpty()) return true;
        Set<String> missingKeys = wizardPrefs.getStringSet("theme_wizard_original_missing_keys", new HashSet<>());
        Map<String, ?> saved = wizardPrefs.getAll();
        SharedPreferences.Editor editor = themePrefs.edit();
        for (String key : originalKeys) {
            if (key == null) continue;
            if (missingKeys != null && missingKeys.contains(key)) {
                editor.remove(key);
                continue;
            }
            // A key with no stored copy is left alone and then fails the check below.
            if (saved.containsKey(key)) {
                putPreferenceValue(editor, key, saved.get(key));
            }
        }
        if (!editor.commit()) return false;
        // Verify every key now matches its original state.
        Map<String, ?> current = themePrefs.getAll();
        for (String key : originalKeys) {
            if (key == null) continue;
            // Example: a key absent before the wizard and added during it passes only once it has
            // been removed.
            boolean restored = missingKeys != null && missingKeys.contains(key)
                    ? !current.containsKey(key)
                    : current.containsKey(key) && Objects.equals(saved.get(key), current.get(key));
            if (!restored) return false;
        }
        // The panel side is told only after every key is confirmed.
        EqualizerService.sync(this, themePrefs);
        VolumePanelUtils.notifyThemeChanged(this);
        startQuickSettingsService();
        return true;
    }

    public final void putThemeInt(String key, int value) {
        // Backs up the key, writes it and applies asynchronously.
        editPrefs(key).putInt(key, value).apply();
    }

    public final int getIconTint(String suffix) {
        // The per-variant key wins, then the unsuffixed key, then the variant theme's
        // prefIconTint.
        int theme = resolveThemeColourForMode(R.attr.prefIconTint, -1);
        return themePrefs2.contains("vol_icon_tint" + suffix)
                ? themePrefs2.getInt("vol_icon_tint" + suffix, theme)
                : themePrefs2.getInt("vol_icon_tint", theme);
    }

    public final void setIconColourMode(int mode) {
        int old = VolumePanelUtils.getIconColourMode(themePrefs2);
        SharedPreferences.Editor editor = editPrefs("iconColourMode", "iconRandomiseSeed")
                .putInt("iconColourMode", mode);
        // A seed is created only if none is stored, so choosing randomised again keeps the same
        // colours.
        if (mode == 2 && !themePrefs2.contains("iconRandomiseSeed")) {
            editor.putInt("iconRandomiseSeed", VolumePanelUtils.newRandomSeed());
        }
        editor.apply();
        rebuildCurrentStep();
        schedulePreviewRefresh();
        // The apply-to-all dialog appears only on a change into mode 2.
        if (mode == 2 && old != 2) {
            showRandomColoursDialog(VolumePanelUtils.getIconGradientColors(themePrefs2, getThemeModeName(), getIconTint(getThemeModeName())));
        }
    }

    public final String getMediaControlsNote(boolean isPro, boolean hasListenerAccess) {
        // No note when both hold; the listener note when only access is missing; the pro note when
        // only the feature is missing; the unavailable note otherwise.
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

    public final void setSpacing(String key, int value) {
        String shortcutKey = themePrefs2.getBoolean("horizontal", false)
                ? "shortcutIconVerticalSpacing" : "shortcutIconSpacing";
        boolean spacingKey = "sliderStreamSpacing".equals(key) || shortcutKey.equals(key);
        // With linking on, stream spacing and the orientation's icon spacing key are written
        // together. Example: vertical, shortcutIconSpacing 6 sets both to 6.
        if (themePrefs2.getBoolean("linkSpacingControls", false) && spacingKey) {
            editPrefs("sliderStreamSpacing", shortcutKey).putInt("sliderStreamSpacing", value)
                    .putInt(shortcutKey, value).apply();
            return;
        }
        putThemeInt(key, value);
    }

    public final int getBackgroundColour(String suffix) {
        // The per-variant key wins, then the unsuffixed key, then the variant theme's prefTop
        // colour.
        int theme = resolveThemeColourForMode(R.attr.prefTop, 0xff444444);
        return themePrefs2.contains("vol_background" + suffix) ? themePrefs2.getInt("vol_background" + suffix, theme) : themePrefs2.getInt("vol_background", theme);
    }

    public final void schedulePreviewRefresh() {
        // Debounces: each call restarts a 120 ms delay, so a run of slider moves ends in one
        // refresh.
        if (wizardStep < 1) return;
        if (!ProfileUtils.hasPreferenceStore(getApplicationContext())) return;
        applyPending = true;
        mainHandler.removeCallbacks(applyRunnable);
        mainHandler.postDelayed(applyRunnable, 120);
    }

    public final int getBorderTint(String suffix) {
        // The border tint falls back like the icon tint: per-variant key, then unsuffixed key,
        // then prefIconTint.
        int theme = resolveThemeColourForMode(R.attr.prefIconTint, -1);
        return themePrefs2.contains("vol_boarder_tint" + suffix) ? themePrefs2.getInt("vol_boarder_tint" + suffix, theme) : themePrefs2.getInt("vol_boarder_tint", theme);
    }

    public final void setPreviewLoading(boolean loading) {
        ProgressBar indicator = (ProgressBar) findViewById(R.id.themeWizardPreviewLoading);
        if (indicator == null) return;
        // The spinner is tinted blue on every call before its visibility is set.
        if (indicator.getIndeterminateDrawable() != null) {
            indicator.getIndeterminateDrawable().setColorFilter(
                    getColor(R.color.blue), PorterDuff.Mode.SRC_IN);
        }
        indicator.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public final int getBackGradMid(String suffix) {
        // Mid falls back to start, which falls back to the border tint.
        return themePrefs2.getInt("backGradMid" + suffix, getBackGradStart(suffix));
    }

    public final void setPreviewMessage(String visibleMessage) {
        TextView message = (TextView) findViewById(R.id.themeWizardPreviewMessage);
        if (message == null) return;
        // null hides the message; non-null sets the text and shows it.
        if (visibleMessage != null) message.setText(visibleMessage);
        message.setVisibility(visibleMessage == null ? View.GONE : View.VISIBLE);
    }

    public final int getBackGradStart(String suffix) {
        return themePrefs2.getInt("backGradStart" + suffix, getBorderTint(suffix));
    }

    public final boolean isFillStyleActive(boolean horizontal) {
        // True only in fill style with card backgrounds on and panels not merged for this
        // orientation.
        return themePrefs2.getBoolean("fillStyle", false)
                && themePrefs2.getBoolean("sliderCardBackgrounds", true)
                && !themePrefs2.getBoolean(horizontal ? "horizontalMergePanel" : "mergePanel", horizontal);
    }

    public final String getPanelSurfaceLabel(boolean fillActive, boolean surfaceEnabled) {
        // A chosen asset's display name wins. Callers pass whether the image is enabled, then
        // whether an image is set.
        String asset = themePrefs2.getString("panelSurfaceImageAsset", null);
        if (asset != null && !asset.trim().isEmpty()) {
            return VolumePanelUtils.toDisplayName(asset);
        }
        return getString(fillActive ? R.string.panel_surface_image_active
                : surfaceEnabled ? R.string.panel_surface_image_selected : R.string.panel_surface_image_not_selected);
    }

    public final void showColourPicker(int current, String title, String pref) {
        // Background and surface gradient rows are flagged for the listener. plainColour is false
        // for them and for slider background gradients.
        boolean isVolumeRow = pref != null && pref.startsWith("vol_background");
        boolean isSurfaceRow = pref != null && pref.startsWith("panelSurfaceGrad");
        boolean isBackgroundRow = isVolumeRow || isSurfaceRow;
        boolean plainColour = !isBackgroundRow && (pref == null || !pref.startsWith("sliderBackGrad"));
        // Icon tint keys get a paired off-colour key, for example vol_icon_tintDark with
        // vol_icon_tint_offDark. A null pref becomes "null" and matches nothing.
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
        // Without Pro, the unlock prompt appears with ThemeWizardTask mode 25 as the action;
        // otherwise the picker opens.
        if (!ProfileUtils.isProUnlocked(this)) {
            showProUpsell("panel_surface_images", new ThemeWizardTask(this, (byte) 25));
            return;
        }
        SettingsUtil.showSurfaceImagePicker(this, themePrefs2.getString("panelSurfaceImageAsset", null),
                themePrefs2.getString("panelSurfaceImageUri", null), new ThemeWizardSurfaceCallback(this, (byte) 17));
    }

    public final String getPresetName(int id) {
        // A preset without a name from SettingsUtil gets a generic name built from its id.
        String name = SettingsUtil.presetName(id);
        return name != null ? name : getString(R.string.theme_wizard_preset_name, id);
    }

    public final void showPreviewOverlay() {
        // With no bitmap it requests a snapshot instead of showing anything.
        if (previewBitmap == null || previewBitmap.isRecycled()) {
            requestPreviewSnapshot();
            return;
        }
        AnchorState overlayTarget = ProfileUtils.getOverlayTarget(this);
        WindowManager manager = overlayTarget == null ? null : (WindowManager) overlayTarget.owner;
        int displayId = overlayTarget == null ? -1 : overlayTarget.level;
        // The target window or display changed, so detach from the old one first.
        if (manager != windowManager || displayId != currentPreset) {
            removePreviewView();
            windowManager = manager;
            currentPreset = displayId;
            overlayParams = null;
        }
        // With no overlay target nothing is attached.
        if (manager == null) return;
        if (previewImage == null) {
            // Created once on the application context and reused for later snapshots.
            previewImage = new ImageView(getApplicationContext());
            previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        previewImage.animate().cancel();
        // 42% opacity so the wizard stays visible beneath the preview.
        previewImage.setAlpha(0.42f);
        previewImage.setImageBitmap(previewBitmap);
        updateOverlayLayoutParams();
        try {
            // Already attached: update in place; otherwise add and mark attached. A failure leaves
            // it marked detached.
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

    public final boolean isDarkModeActive() {
        // With autoDark (default on, API 28 and up), VolumePanelUtils.isNightMode decides, given
        // darkVol; otherwise darkVol decides alone.
        boolean followDeviceTheme = themePrefs2.getBoolean("darkVol", false);
        boolean followAutoDark = themePrefs2.getBoolean("autoDark", true)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        return followAutoDark ? VolumePanelUtils.isNightMode(getApplicationContext(), followDeviceTheme)
                : followDeviceTheme;
    }

    public final void setWizardStep(int step) {
        // Step 0 is reachable only without overlay access. Example: step 0 with access lands on 1,
        // and 12 lands on 8.
        int clamped = Math.max(ProfileUtils.canDrawAnyOverlay(getApplicationContext()) ? 1 : 0, Math.min(8, step));
        wizardStep = clamped;
        if (clamped == 8 || clamped == 0) {
            editingFromSummary = false;
        }
        if (isWizardInProgress()) {
            // Writes flow version 3, so migrateLayoutIndex keeps the index on resume.
            wizardPrefs.edit().putInt(KEY_STEP, wizardStep).putInt(KEY_FLOW_VERSION, 3).apply();
        }
        updateWizardViews();
        rebuildCurrentStep();
        ScrollView scroll = (ScrollView) findViewById(R.id.themeWizardScroll);
        if (scroll != null) {
            scroll.scrollTo(0, 0);
            scroll.post(new ThemeWizardTask(this, (byte) 30));
        }
        if (wizardStep >= 1) {
            requestPreviewSnapshot();
        }
        // Offer a backup once when the current settings differ from the defaults.
        if (wizardStep == 1 && !backupPromptDisabled && !backupPromptShown && themePrefs != null) {
            String modeName = getThemeModeName();
            SharedPreferences prefs = themePrefs;
            // Any non-default value or any stored colour key counts; the defaults tested match
            // those the builders use, for example cornerScale 30 and fillWidth 90.
            if (prefs.getBoolean("fillStyle", false) || prefs.getBoolean("horizontal", false)
                    || prefs.getBoolean("showLevel", false) || prefs.getBoolean("addBoarder", false)
                    || !prefs.getBoolean("mergeIcons", true) || prefs.getBoolean("splitIcons", false)
                    || prefs.getBoolean("horizontalSplitIcons", false) || prefs.getBoolean("mergePanel", false)
                    || prefs.getBoolean("horizontalMergePanel", false) || prefs.getBoolean("mergeShortcuts", false)
                    || prefs.getBoolean("horizontalMergeShortcuts", false) || prefs.getBoolean("gradientProgress", false)
                    || prefs.getBoolean("randomiseGradientPalette", false)
                    || prefs.getBoolean("randomiseSliderBackground", false) || prefs.getBoolean("randomiseSliderBorder", false)
                    || prefs.getBoolean("randomisePanelBorder", false) || VolumePanelUtils.getIconColourMode(prefs) != 0
                    || prefs.getBoolean("segmentedProgress", false) || VolumePanelUtils.getSegmentedBlockCount(prefs) != 10
                    || VolumePanelUtils.getSegmentSpacing(prefs) != 0
                    || prefs.getBoolean("gradientProgressBack", false) || prefs.getBoolean("gradientBack", false)
                    || prefs.getBoolean("gradientPanelSurface", false) || prefs.getBoolean("panelSurfaceImageEnabled", false)
                    || prefs.getBoolean("gradientSliderBorder", false) || prefs.getBoolean("animateSeek", false)
                    || prefs.getBoolean("animateBorder", false) || prefs.getBoolean("animateSliderBorder", false)
                    || prefs.getBoolean("matchThumb", false) || prefs.getBoolean("standardIconThumb", false)
                    || prefs.getBoolean("dynamicMergedIconFill", false) || prefs.getBoolean("dynamicMergedTextFill", false)
                    || prefs.getBoolean("maintainRatio", false) || !prefs.getBoolean("sliderCardBackgrounds", true)
                    || VolumePanelUtils.getSliderStyle(prefs) != 0 || VolumePanelUtils.getThumbStyle(prefs) != 0
                    || VolumePanelUtils.getTrackStyle(prefs) != 0 || VolumePanelUtils.getPanelBackgroundBlurRadius(prefs) != 0
                    || prefs.contains("fillBorderEnabled") && !prefs.getBoolean("fillBorderEnabled", true)
                    || prefs.getInt("cornerScale", 30) != 30 || prefs.getInt("fillRadii", 20) != 20
                    || prefs.getInt("fillWidth", 90) != 90 || prefs.getInt("standardTrackThickness", 2) != 2
                    || prefs.getInt("standardThumbScale", 100) != 100 || prefs.getInt("fillboarder", 2) != 2
                    || prefs.getInt("vol_boarder_thickness", 1) != 1 || prefs.getInt("gradientDuration", 1500) != 1500
                    || prefs.getInt("gradientProgressBackAlpha", 80) != 80
                    || VolumePanelUtils.getGradientAngle(prefs, "gradientProgressAngle") != 0
                    || VolumePanelUtils.getGradientAngle(prefs, "gradientProgressBackAngle") != 0
                    || VolumePanelUtils.getGradientAngle(prefs, "gradientBackAngle") != 0
                    || VolumePanelUtils.getClampedAngle(prefs, "gradientPanelSurfaceAngle", 45) != 45
                    || VolumePanelUtils.getGradientAngle(prefs, "gradientSliderBorderAngle") != 0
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
                // Marked shown before the dialog appears, so later step changes cannot open
                // another prompt.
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

    /**
     * Params built by layoutPreviewWindow; updateOverlayLayoutParams copies the reference into
     * overlayParams.
     */
    public WindowManager.LayoutParams windowParams;

    public boolean restoredState;

    public SharedPreferences appPrefs;

    public final HashSet changedKeys = new HashSet<>();

    public final HashSet visitedKeys = new HashSet<>();

    public final ThemeWizardTask rebuildTask = new ThemeWizardTask(this, (byte) 4);

    public final ThemeWizardTask previewTask = new ThemeWizardTask(this, (byte) 5);

    public boolean themeChanged = false;

    /**
     * Overlay window type, -1 until chosen: application overlay on API 26 and up, phone type
     * before.
     */
    public int previewOverlayType = -1;

    public boolean exiting = false;

    public final int countEnabledPanels() {
        String[] panels = {"showRingPanel", "showAlarmPanel", "showNotif", "alwaysCall",
                "showSysPanel", "showbrightPanel", "showMediaController"};
        boolean[] defaults = {true, true, false, false, false, false, false};
        // Starts at 1; with ring and alarm at their default true the result is 3.
        int count = 1;
        for (int i = 0; i < panels.length; i++) {
            if (themePrefs2.getBoolean(panels[i], defaults[i])) count++;
        }
        return count;
    }

    public final void showRandomColoursDialog(int[] colours) {
        // Offers to apply the randomised colours everywhere; yes goes to ActionClickListener3 with
        // the colours, no dismisses.
        Dialog dialog = AudioProfilePrefs.createDialog(this, AudioUtils.getDrawable(this, R.drawable.ic_color_lens_black_24dp),
                getString(R.string.randomised_colours_title), getString(R.string.randomised_colours_apply_all_message),
                getString(R.string.apply_to_all_elements), getString(R.string.only_this_element), null, false);
        ((TextView) dialog.findViewById(R.id.yesButton)).setOnClickListener(new ActionClickListener3(this, dialog, colours, (byte) 3));
        ((TextView) dialog.findViewById(R.id.noButton)).setOnClickListener(new DismissDialogListener(dialog, (byte) 7));
        dialog.show();
    }

    public final void addSection(LinearLayout parent, String summaryKey, String preferenceKey,
            boolean expanded, Runnable click, int iconRes) {
        // A non-expandable card without a Pro hint.
        addExpandableSection(parent, summaryKey, preferenceKey, expanded, click, iconRes, null, false);
    }

    public final int countEnabledShortcuts() {
        String[] keys = {"showRing", "showVp", "showAudioOutput", "showMute",
                "showMediaRewindShortcut", "showMediaForwardShortcut", "showShot",
                "showPower", "showLockA", "showSplit", "showLiveCap", "showOrient",
                "showAssistant", "showFlashlight", "showBluetooth", "showProfileShortcut",
                "showEqualizerShortcut", "showMediaBoostShortcut"};
        boolean[] defaults = {true, true, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false};
        // Adds the toggled shortcuts to the base count from BluetoothPermissionUtils; ring and
        // volume panel count by default.
        int count = BluetoothPermissionUtils.countBaseShortcuts(themePrefs2);
        for (int i = 0; i < keys.length; i++) {
            if (themePrefs2.getBoolean(keys[i], defaults[i])) count++;
        }
        return count;
    }

    public final void showProUpsell(String feature, Runnable enabledAction) {
        // A null feature always shows the dialog. An enabled feature runs the action on the UI
        // thread through MediaShortcutTask.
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
        runOnUiThread(new MediaShortcutTask(this, feature, enabledAction, (byte) 6));
    }

    public final void addExpandableSection(LinearLayout parent, String key, String preferenceKey,
            boolean expanded, Runnable click, int iconRes, String proHint, boolean showExpander) {
        LinearLayout card = createCardLayout();
        card.setOrientation(LinearLayout.VERTICAL);
        card.setSelected(expanded);

        // Icon comes from the explicit resource, else the title match, else the step default.
        int resolvedIcon = iconRes != 0 ? iconRes : getPreferenceIcon(key);
        if (resolvedIcon == 0) resolvedIcon = getStepIcon();
        TextView title = createLabel(key);
        appendProBadge(title, proHint);

        if (showExpander) {
            Drawable arrow = AudioUtils.getDrawable(this,
                    expanded ? R.drawable.ic_keyboard_arrow_up_black_24dp
                            : R.drawable.ic_keyboard_arrow_down_black_24dp);
            if (arrow != null) {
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

        // A null summary is looked up by title; if still null no summary line is added.
        if (preferenceKey == null) preferenceKey = getSummaryForKey(key, false);
        String contentDescription = preferenceKey;
        if (preferenceKey != null) {
            TextView summary = createSummaryView(preferenceKey);
            LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            summaryParams.topMargin = dpToPx(6);
            if (resolvedIcon != 0) summaryParams.setMarginStart(dpToPx(36));
            card.addView(summary, summaryParams);
        }
        if (showExpander) {
            // Expandable cards read as expand or collapse plus the title, then the summary.
            card.setContentDescription(getString(expanded ? R.string.theme_collapse_section : R.string.theme_expand_section, key) +
                    (contentDescription == null ? "" : ". " + contentDescription));
        }

        // Without a click action the card is not interactive.
        if (click != null) {
            card.setClickable(true);
            card.setFocusable(true);
            card.setOnClickListener(new ActionClickListener2(click, (byte) 3));
        }
        addSectionView(parent, card);
    }

    public final int getSlideTintOff(String bundleName) {
        int base = getSlideTint(bundleName);
        // The default off colour is the fill colour with alpha 155 of 255.
        int fallback = Color.argb(155, Color.red(base), Color.green(base), Color.blue(base));
        return themePrefs2.getInt("slideTintOff" + bundleName, fallback);
    }

    public final boolean saveWizardProgress(int step) {
        if (wizardPrefs == null) return false;
        // Starts a session: clears the wizard file, including any earlier backup, then marks it in
        // progress at the given step with flow version 3. Returns commit's result.
        return wizardPrefs.edit()
                .clear()
                .putBoolean("theme_wizard_in_progress", true)
                .putInt("theme_wizard_step", step)
                .putInt("theme_wizard_flow_version", 3)
                .commit();
    }

    public final void addColourSwatches(LinearLayout parent, String[] bundleNames,
            int[] colours, String[] labels, boolean enabled) {
        // All three arrays must be the same length, or nothing is added. A disabled card is
        // hidden.
        if (bundleNames.length != colours.length || bundleNames.length != labels.length) return;
        LinearLayout card = createCardLayout();
        card.setGravity(Gravity.CENTER);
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
            TextView label = createSummaryView(bundleName);
            label.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            labelParams.topMargin = dpToPx(5);
            column.addView(label, labelParams);
            View swatch = column;
            if (enabled) {
                swatch.setClickable(true);
                // Each column passes its entry from labels, the preference key, to
                // ThemeRowListener.
                swatch.setOnClickListener(new ThemeRowListener(this, bundleName, currentColour, colourLabel, (byte) 0));
            }
            card.addView(swatch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        addSectionView(parent, card);
    }

    public final int getSliderBackGradMid(String bundleName) {
        return themePrefs2.getInt("sliderBackGradMid" + bundleName, getSliderBackGradStart(bundleName));
    }

    public final void stopVolumePanels() {
        // Stops both panel services only after previewPanel started one; stop errors are ignored.
        if (!presetsChanged) return;
        presetsChanged = false;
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
        // Falls back to the off colour, so an unset track gradient starts from the track colour.
        return themePrefs2.getInt("sliderBackGradStart" + bundleName, getSlideTintOff(bundleName));
    }

    public final void addSliderControl(String preferenceKey, int labelRes) {
        // Soft glow strength from 0 to 100, titled by labelRes.
        addSimpleSlider(contentLayout, getString(labelRes), new Dispatcher(labelRes, this), 100, SoftGlowDrawable.getGlowStrength(themePrefs2, preferenceKey), 0, new ThemeWizardListener(this, preferenceKey, (byte) 3));
    }

    public final int getVolFillBorderTint(String bundleName) {
        // Falls back to the fill colour.
        int defaultColour = getSlideTint(bundleName);
        return themePrefs2.getInt("vol_fill_boarder_tint" + bundleName, defaultColour);
    }

    public final void startQuickSettingsService() {
        // Starts QSAccService only while the accessibility service runs; a start error is ignored.
        if (!AudioProfilePrefs.isAccessibilityServiceRunning(getApplicationContext())) return;
        try { startService(new Intent(this, QSAccService.class)); } catch (RuntimeException ignored) {}
    }

    public final void addButton(LinearLayout parent, String label, int gravity, Runnable action) {
        // Touch-sized text button sharing its row equally; taps go through ActionClickListener4.
        TextView button = createSummaryView(label);
        button.setGravity(gravity | Gravity.CENTER_VERTICAL);
        button.setMinHeight(dpToPx(48));
        button.setPadding(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4));
        button.setFocusable(true);
        button.setOnClickListener(new ActionClickListener4(this, action, (byte) 7));
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public final int getGradientEnd(String bundleName) {
        // Falls back through the slider gradient end, mid and start to the fill border tint, so an
        // unset border gradient copies the fill gradient.
        int defaultColour = getVolFillBorderTint(bundleName);
        int gradStart = themePrefs2.getInt("gradStart" + bundleName, defaultColour);
        int gradMid = themePrefs2.getInt("gradMid" + bundleName, gradStart);
        int gradEnd = themePrefs2.getInt("gradEnd" + bundleName, gradMid);
        return themePrefs2.getInt("sliderBorderGradEnd" + bundleName, gradEnd);
    }

    public final void refreshPreviewWindow() {
        // Without an attached overlay the preview is shown again instead of updated in place.
        if (!autoDarkEnabled || windowManager == null || previewImage == null) { showPreviewOverlay(); return; }
        layoutPreviewWindow();
        try {
            windowManager.updateViewLayout(previewImage, windowParams);
        } catch (RuntimeException e) {
            autoDarkEnabled = false;
        }
    }

    public final void addRadioGroup(LinearLayout parent, String summary,
            String[] options, int selected, IndexCallback callback) {
        // No locked option, no icon and no Pro hint.
        addRadioGroupFull(parent, summary, options, selected, callback, -1, 0, null, null);
    }

    public final int getBorderGradMid(String bundleName) {
        // Falls back to the slider gradient mid, then start, then the border tint.
        int defaultColour = getVolFillBorderTint(bundleName);
        int gradStart = themePrefs2.getInt("gradStart" + bundleName, defaultColour);
        int gradMid = themePrefs2.getInt("gradMid" + bundleName, gradStart);
        return themePrefs2.getInt("sliderBorderGradMid" + bundleName, gradMid);
    }

    public final void layoutPreviewWindow() {
        // Fits the bitmap into 92% of screen width and 78% of height, never enlarging. Example:
        // 1080 × 2400 and a 600 × 1200 bitmap give min(1.656, 1.56), capped at 1.
        if (previewBitmap == null || previewBitmap.isRecycled()) return;
        if (windowParams == null) {
            // Not focusable or touchable, so input passes through to the wizard.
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
            // If real metrics fail, the resource metrics are used.
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } catch (RuntimeException ignored) {
            metrics = getResources().getDisplayMetrics();
        }
        int availableWidth = Math.max(1, metrics.widthPixels);
        int availableHeight = Math.max(1, metrics.heightPixels);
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
            // The margin is capped at half the free width, so the preview stays on screen.
            int margin = Math.min(Math.max(0, dpToPx(themePrefs2.getInt("marginval", 4))),
                    Math.max(0, (availableWidth - previewWidth) / 2));
            // VertPosH is a percentage of free height: 50 with 800 px free gives 400.
            int vertical = PrefUtils.getBoundedInt(themePrefs2, "VertPosH", bottom ? 100 : 0, 100, 0);
            int verticalRange = Math.max(0, availableHeight - previewHeight);
            vertical = Math.round((vertical / 100f) * verticalRange);
            int horizontalGravity = panelPosition == 1 ? Gravity.CENTER_HORIZONTAL :
                    panelPosition == 0 ? Gravity.START : Gravity.END;
            windowParams.gravity = (bottom ? Gravity.BOTTOM : Gravity.TOP) | horizontalGravity;
            windowParams.x = panelPosition == 1 ? 0 : margin;
            // Bottom gravity counts y from the bottom, so the bottom default 100 sits flush at the
            // bottom.
            windowParams.y = bottom ? Math.max(0, verticalRange - vertical) : vertical;
        } else {
            boolean leftPositioned = themePrefs2.getBoolean(landscape ? "leftVolLand" : "leftVol", false);
            // Right-to-left layouts mirror the left flag.
            if (rtl) leftPositioned = !leftPositioned;
            int margin = Math.max(0, dpToPx(themePrefs2.getInt("marginval", 4)));
            int vertical = PrefUtils.getBoundedInt(themePrefs2, "VertPos", 40, 100, 0);
            // When previewProgress is positive it scales the raw percentage instead of the free
            // height.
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
        // disabledIndex greys out one option unless proHint is set; then that option stays enabled
        // with a badge, as do those flagged in proRestartRequired.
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
            option.setId(ids[i]);
            option.setText(options[i]);
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            option.setIncludeFontPadding(false);
            option.setMinHeight(dpToPx(48));
            option.setGravity(Gravity.CENTER_VERTICAL);
            option.setButtonTintList(ColorStateList.valueOf(
                    resolveThemeColour(R.attr.prefIconTint, Color.WHITE)));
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
        // The check happens before the listener is attached, so the initial selection does not
        // fire the callback. An out-of-range selected checks nothing.
        if (selected >= 0 && selected < options.length) radioGroup.check(ids[selected]);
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
        // With overlay access, step 1 shows as 1 of 8; without it, step 0 shows as 1 of 9.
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
            // On the first step, outside dark editing, Back reads Close and Cancel is hidden.
            back.setText(wizardStep == dialogOffset && !editingDark ? R.string.close : R.string.back);
        }
        if (cancel != null) cancel.setVisibility(wizardStep == dialogOffset && !editingDark ? View.GONE : View.VISIBLE);
        if (next != null) {
            // Next is disabled only on step 0 without overlay access.
            boolean nextEnabled = wizardStep != 0 || AudioProfilePrefs.canDrawAnyOverlay(getApplicationContext());
            next.setEnabled(nextEnabled);
            next.setAlpha(nextEnabled ? 1f : 0.45f);
            // The review shows Apply; dark or review-opened editing shows return-to-review.
            if (wizardStep == 8) next.setText(R.string.theme_wizard_apply);
            else if (editingDark || editingFromSummary) next.setText(R.string.theme_wizard_return_to_review);
            else next.setText(R.string.theme_wizard_next);
        }
        refreshPreviewLayout();
    }

    /**
     * Names used by onCreate and onResume for steps 0 and 1.
     */
    private static final int STEP_WELCOME = 0;

    private static final int STEP_STYLE_PRESET = 1;

    /**
     * Registered for the snapshot-ready broadcast in onCreate and unregistered in onDestroy.
     */
    public final DisableReceiver closeListener = new DisableReceiver(this, (byte) 5);

    public boolean previewQueued = false;

    public boolean firstRun = false;

    public final void addIcon(LinearLayout layout, int iconRes) {
        // A resource of 0 adds nothing. The icon is 24 dp and hidden from accessibility.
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

    public final int getSlideTint(String theme) {
        // The per-variant key wins, then the unsuffixed key, then teal.
        return themePrefs2.contains("slideTint" + theme)
                ? themePrefs2.getInt("slideTint" + theme, getColor(R.color.teal))
                : themePrefs2.getInt("slideTint", getColor(R.color.teal));
    }

    public final void refreshPreviewLayout() {
        // The preview area is visible from step 1 on.
        boolean preview = wizardStep >= STEP_STYLE_PRESET;
        FrameLayout surface = findViewById(R.id.themeWizardPreviewSurface);
        if (surface != null) {
            surface.setVisibility(preview ? View.VISIBLE : View.GONE);
            ViewGroup.LayoutParams params = surface.getLayoutParams();
            int height = dpToPx(animateRows ? 230 : 120);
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
        // Full-width child with a 7 dp top gap.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = dpToPx(7);
        layout.addView(child, params);
    }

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
        ViewCompat.setAccessibilityHeading(heading, true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        // The first child gets no top margin.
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
        // For the image picker, a cancelled or empty result only rebuilds.
        if (requestCode == 5313) {
            if (resultCode != RESULT_OK || data == null || data.getData() == null) {
                rebuildCurrentStep();
                return;
            }
            Uri uri = data.getData();
            if (uri != null) {
                if (data.getData() != null) {
                    try {
                        // Takes persistable read access so the image loads later; failure is
                        // ignored.
                        getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (SecurityException | IllegalArgumentException e) {
                    }
                }
                setPanelSurfaceImage(uri.toString());
            }
        } else if (requestCode == 5301) {
            // For the backup export, a chosen document gets the export.
            Uri uri = data == null ? null : data.getData();
            if (resultCode == RESULT_OK && uri != null) PanelUtils.exportBackup(this, uri);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, so the settings file is read first.
        themePrefs = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
        firstRun = getIntent() != null && getIntent().getBooleanExtra("galrotix.volumepanel.extra.THEME_WIZARD_FIRST_RUN", false);
        boolean darkTheme = themePrefs.getBoolean("appDark", true);
        boolean autoDark = themePrefs.getBoolean("autoDarkApp", true);
        if (Build.VERSION.SDK_INT >= 28 && autoDark)
            darkTheme = ProfileStore.isNightMode(getApplicationContext(), darkTheme);
        setTheme(darkTheme ? R.style.AppTheme : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
        // The system back gesture does what the wizard's Back button does.
        getOnBackPressedDispatcher().addCallback(this, new ObserverHost(this, (byte) 2));
        themePrefs2 = themePrefs;
        // The sections written under other names read the same live settings.
        prefs = previewPrefs = themePrefs;
        editingDark = isDarkModeActive();
        // The saved bundle's variant overrides the value from the settings.
        if (savedInstanceState != null)
            editingDark = savedInstanceState.getBoolean("editingDark", editingDark);
        wizardPrefs = getSharedPreferences("VolPanelSettingsThemeWizardOriginal",
                MODE_PRIVATE);
        // The saved originals and the wizard's session state live in the same file.
        draftPrefs = sessionPrefs = wizardPrefs;
        // A resumed session without a bundle restores the variant from the wizard file.
        if (savedInstanceState == null && isWizardInProgress())
            editingDark = wizardPrefs.getBoolean("editingDark", editingDark);
        // Fresh sessions start on the preset step with overlay access, otherwise on setup.
        int savedStep = AudioProfilePrefs.canDrawAnyOverlay(getApplicationContext()) ? STEP_STYLE_PRESET
                : STEP_WELCOME;
        if (savedInstanceState == null) {
            // A session still marked in progress was interrupted: resume its step and ask what to
            // do.
            if (isWizardInProgress()) {
                completed = true;
                wizardStep = migrateLayoutIndex(
                        wizardPrefs.getInt("theme_wizard_step",
                                savedStep),
                        wizardPrefs.getInt("theme_wizard_flow_version",
                                1));
            } else if (saveWizardProgress(savedStep)) wizardStep = savedStep;
            else {
                // Without a recorded session the activity shows an error and closes.
                Toast.makeText(this, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG)
                        .show();
                finish();
                return;
            }
        } else {
            ArrayList<String> savedDraftKeys = savedInstanceState.getStringArrayList("changedDraftKeys");
            if (savedDraftKeys != null) changedDraftKeys.addAll(savedDraftKeys);
            backupPromptShown = savedInstanceState.getBoolean("backupPromptShown", false);
            animateRows = savedInstanceState.getBoolean("previewExpanded", true);
            presetsExpanded = savedInstanceState.getBoolean("presetsExpanded", false);
            sliderSectionExpanded = savedInstanceState.getBoolean("sliderSectionExpanded", false);
            dirty = savedInstanceState.getBoolean("dirty", false);
            editingFromSummary = savedInstanceState.getBoolean("editingReview", false);
            ArrayList<String> expanded = savedInstanceState.getStringArrayList("expandedCards");
            if (expanded != null) pendingKeys.addAll(expanded);
            int flowVersion = savedInstanceState.getInt("flowVersion", 1);
            // The bundle's step wins; otherwise the wizard file's step is used.
            if (savedInstanceState.containsKey("stepIndex"))
                wizardStep = migrateLayoutIndex(savedInstanceState.getInt("stepIndex"), flowVersion);
            else
                wizardStep = migrateLayoutIndex(
                        wizardPrefs.getInt("theme_wizard_step",
                                savedStep),
                        wizardPrefs.getInt("theme_wizard_flow_version",
                                1));
            // A pending recovery decision survives rotation, so the dialog returns.
            completed = savedInstanceState.getBoolean("recoveryDecisionPending", false);
            // If the session mark is missing, it is written again at the restored step.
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
        container = contentLayout;
        TextView cancel = findViewById(R.id.themeWizardCancel);
        TextView back = findViewById(R.id.themeWizardBack);
        TextView next = findViewById(R.id.themeWizardNext);
        if (cancel != null) cancel.setOnClickListener(new ExpandableHeaderHostView(this, (byte) 6));
        if (back != null) back.setOnClickListener(new ExpandableHeaderHostView(this, (byte) 7));
        if (next != null) next.setOnClickListener(new ExpandableHeaderHostView(this, (byte) 8));
        View pr = findViewById(R.id.themeWizardPreviewRefresh), pc = findViewById(R.id.themeWizardPreviewSurface), pi = findViewById(R.id.themeWizardPreviewImage);
        makePreviewClickable(pr);
        makePreviewClickable(pc);
        makePreviewClickable(pi);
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
            // The dialog cannot be dismissed without a choice.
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
        // Teardown order: dialog, timers, receiver, snapshot markers, overlay, services, bitmaps,
        // then widgets.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        cancelPreviewTimeout();
        mainHandler.removeCallbacks(applyRunnable);
        applyPending = false;
        if (themeHelper != null) themeHelper.unregisterReceiver(closeListener);

        cancelSnapshotRequest();
        removePreviewView();
        stopVolumePanels();

        ImageView previewImage = findViewById(R.id.themeWizardPreviewImage);
        if (previewImage != null) {
            previewImage.animate().cancel();
            previewImage.setImageDrawable(null);
        }
        previewBitmap = null;
        previewProgress = -1f;

        VolumePanelWidget.refreshWidgets(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied 5311 result turns showFlashlight off and a denied 5312 result turns
        // showBluetooth off; either code rebuilds and refreshes, and other codes return.
        boolean denied = grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED;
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
        // While the recovery decision is pending, nothing else runs.
        if (completed) return;
        SharedPreferences settings = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
        // The pending overlay flag is cleared once overlays are allowed or accessibility runs.
        if (settings.getBoolean("pendingOverlayPermission", false) && Settings.canDrawOverlays(getApplicationContext())) {
            AudioProfilePrefs.clearPendingOverlayPermission(this);
            AudioProfilePrefs.clearPendingOverlayPermission(this);
            cancelPreviewTimeout();
        } else if (AudioProfilePrefs.isAccessibilityServiceRunning(getApplicationContext()) && settings.getBoolean("pendingOverlayPermission", false)) {
            AudioProfilePrefs.clearPendingOverlayPermission(this);
            cancelPreviewTimeout();
        }
        // Access granted while on setup moves to the preset step; later steps rebuild for changed
        // permissions.
        if (wizardStep == STEP_WELCOME && AudioProfilePrefs.canDrawAnyOverlay(getApplicationContext())) setWizardStep(STEP_STYLE_PRESET);
        else if (wizardStep >= STEP_STYLE_PRESET) {
            rebuildCurrentStep();
            requestPreviewSnapshot();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Every key here has a reader in onCreate; flowVersion 3 marks the current numbering.
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("changedDraftKeys", new ArrayList<>(changedDraftKeys));
        outState.putBoolean("backupPromptShown", backupPromptShown);
        outState.putBoolean("previewExpanded", animateRows);
        outState.putBoolean("presetsExpanded", presetsExpanded);
        outState.putBoolean("sliderSectionExpanded", sliderSectionExpanded);
        outState.putBoolean("dirty", dirty);
        outState.putBoolean("editingReview", editingFromSummary);
        outState.putInt("stepIndex", wizardStep);
        outState.putInt("flowVersion", 3);
        outState.putBoolean("editingDark", editingDark);
        outState.putStringArrayList("expandedCards", new ArrayList<>(pendingKeys));
        outState.putBoolean("recoveryDecisionPending", completed);
    }

    public final SeekBar addSlider(LinearLayout layout, String key, ValueFormatter format, int max, int value, int min, IndexCallback callback, boolean immediate, boolean enabled) {
        // The seek bar works from 0 to max minus min, and min is passed to the listener. Example:
        // min 25, max 200, value 100 gives max 175 and progress 75.
        int checked = Math.max(min, Math.min(max, value)), progress = checked - min;
        LinearLayout card = createCardLayout();
        card.setOrientation(LinearLayout.VERTICAL);
        card.setVisibility(enabled ? View.VISIBLE : View.GONE);
        card.setEnabled(enabled);
        card.setAlpha(enabled ? 1.0f : 0.45f);
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int icon = getPreferenceIcon(key);
        addIcon(row, icon == 0 ? getStepIcon() : icon);
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView label = createLabel(key);
        // The title shows the current value through formatSummary.
        label.setText(formatSummary(key, format.format(checked)));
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
        seek.setId(View.generateViewId());
        // Links the label to the slider for accessibility.
        label.setLabelFor(seek.getId());
        seek.setMinimumHeight(dpToPx(48));
        seek.setMax(max - min);
        seek.setProgress(progress);
        seek.setEnabled(enabled);
        LinearLayout.LayoutParams seekParams = new LinearLayout.LayoutParams(-1, -2);
        seekParams.topMargin = dpToPx(10);
        card.addView(seek, seekParams);
        // A disabled slider gets no listener.
        if (enabled) seek.setOnSeekBarChangeListener(new WizardSeekBarListener(this, min, label, key, format, callback, immediate));
        addSectionView(layout, card);
        return seek;
    }

    public final int getPanelPosition(boolean landscape) {
        return VolumePanelUtils.getPanelPosition(themePrefs2, landscape);
    }

    public final void addSimpleSlider(LinearLayout layout, String key, ValueFormatter format, int max, int value, int min, IndexCallback callback) { addSlider(layout, key, format, max, value, min, callback, false, true); }

    public final int getPreferenceIcon(String key) {
        // Matches the displayed title; the first match wins, and an unknown title gives 0.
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

    public final void addViews(LinearLayout layout, SettingItem... rows) {
        for (SettingItem row : rows) addPreferenceRow(layout, row);
    }

    public final void addToggleRow(LinearLayout parent, String title, String summary,
                                   boolean value, boolean enabled, ToggleCallback listener) {
        buildSwitchRow(parent, title, summary, value, enabled, listener, null, null);
    }

    public final int getStepIcon() {
        // Steps 1 and 4 fall to the sliders icon.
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

    public final void buildSwitchRow(LinearLayout parent, String title, String summary, boolean value, boolean enabled, ToggleCallback listener, String proFeatureKey, Runnable disabledAction) {
        LinearLayout row = createCardLayout();
        row.setGravity(Gravity.CENTER_VERTICAL);
        // A row is hidden only when it is disabled with no action and no summary.
        boolean actionable = enabled || disabledAction != null;
        row.setVisibility(actionable || summary != null ? View.VISIBLE : View.GONE);
        row.setEnabled(actionable);
        row.setAlpha(actionable ? 1f : 0.45f);
        int icon = getPreferenceIcon(title);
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
        // An enabled row toggles its switch when tapped; a disabled row with an action runs that
        // action.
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && themePrefs2.getBoolean("autoDark", true)) return 0;
        return themePrefs2.getBoolean("darkVol", false) ? 2 : 1;
    }

    public final void addPreferenceRow(LinearLayout parent, SettingItem item) {
        LinearLayout row = createCardLayout();
        row.setGravity(Gravity.CENTER_VERTICAL);
        String key = (String) item.key;
        String itemSummary = (String) item.summary;
        String title = (String) item.title;
        // The value comes from the item's key, with its default.
        boolean value = themePrefs2.getBoolean(key, item.defaultValue);
        boolean actionable = item.enabled || item.disabledAction != null;
        row.setVisibility(actionable || itemSummary != null ? View.VISIBLE : View.GONE);
        row.setSelected(value);
        row.setEnabled(actionable);
        row.setAlpha(actionable ? 1f : 0.56f);
        int icon;
        // Shortcut rows take their icon from the shortcut id, and unknown ids fall to the step
        // icon.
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
        if (item instanceof ShortcutItem) titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        text.addView(titleView);
        // Shortcut rows get no generic summary except the two theme titles.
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
        toggle.setEnabled(actionable);
        LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        toggleParams.setMarginStart(dpToPx(12));
        row.addView(toggle, toggleParams);
        // The switch listener receives the item and row.
        if (actionable) {
            toggle.setOnCheckedChangeListener(new SettingsToggleListener2(this, item, row, (byte) 1));
            row.setClickable(true);
            row.setOnClickListener(new SwitchToggleClickListener(toggle, (byte) 1));
        }
        addSectionView(parent, row);
    }

    public final void advanceStep() {
        // Setup cannot be left without overlay access.
        if (wizardStep == 0 && !ProfileUtils.canDrawAnyOverlay(getApplicationContext())) return;
        // While editing the dark variant, or a step opened from the review, any advance before the
        // review jumps straight to the last step (8).
        if ((editingDark || editingFromSummary) && wizardStep < 8) {
            setWizardStep(8);
            return;
        }
        if (wizardStep < 8) {
            setWizardStep(wizardStep + 1);
            return;
        }
        // Advancing from step 8 or beyond finishes the wizard with RESULT_OK (finishWizard saves
        // the theme and tells a running panel).
        setResult(RESULT_OK);
        Toast.makeText(this, R.string.theme_wizard_applied, Toast.LENGTH_SHORT).show();
        new ThemeWizardTask(this, (byte) 6).run();
    }

    public final void addLinkRow(String summary, int titleRes) {
        // Toggle for linkSpacingControls; the listener receives the orientation's icon spacing
        // key.
        addPreferenceRow(contentLayout, new SettingItem(getString(titleRes), "linkSpacingControls",
                false, true, null, new ThemeWizardListener(this, summary, (byte) 6), null));
    }

    public final void rebuildRowsFrom(int startIndex, String headingKey, int headingTitleRes, String headingSummary) {
        // If nothing was added since startIndex, no empty card is made.
        if (contentLayout.getChildCount() <= startIndex) return;
        LinearLayout card = createCardLayout();
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(0, dpToPx(8), 0, dpToPx(8));
        // Always takes the child at startIndex, because each removal shifts the rest down.
        while (contentLayout.getChildCount() > startIndex) {
            View child = contentLayout.getChildAt(startIndex);
            contentLayout.removeViewAt(startIndex);
            child.setBackground(null);
            child.setElevation(0f);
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
            // The heading is expanded when pendingKeys holds its key.
            AudioUtils.addHeadingView(card, getString(headingTitleRes), headingSummary, pendingKeys.contains(headingKey), new ThemeWizardListener(this, headingKey, (byte) 1));
        }
        addSectionView(contentLayout, card);
    }

    public final void appendProBadge(TextView titleView, String featureKey) {
        // A null key or an enabled feature adds nothing.
        if (featureKey == null || ProfileUtils.isFeatureEnabled(this, featureKey)) return;
        String badge = getString(R.string.pro_badge);
        handleSpecialKey(featureKey);
        String text = "  " + badge;
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(badge);
        int end = start + badge.length();
        span.setSpan(new ForegroundColorSpan(getColor(R.color.blue)), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.append(span);
    }

    /** True while a wizard session is marked as in progress. */
    public final boolean isWizardInProgress() {
        return wizardPrefs != null && wizardPrefs.getBoolean(KEY_IN_PROGRESS, false);
    }

    public final void setBooleanPref(String key, boolean value) {
        // Backs up, writes, applies, then schedules a preview.
        editPrefs(key).putBoolean(key, value).apply();
        schedulePreviewRefresh();
    }

    /** Whether a panel-surface background image (asset or URI) is currently set. */
    public final boolean hasPanelSurfaceImage() {
        String assetPath = themePrefs2.getString("panelSurfaceImageAsset", null);
        String uri = themePrefs2.getString("panelSurfaceImageUri", null);
        // Whitespace-only values count as unset.
        return (assetPath != null && !assetPath.trim().isEmpty())
                || (uri != null && !uri.trim().isEmpty());
    }

    /** Toggles the equalizer shortcut and keeps the volume-shortcuts list in step with it. */
    public final void setEqualizerShortcut(boolean enabled) {
        editPrefs("showEqualizerShortcut", "volumeShortcuts")
                .putBoolean("showEqualizerShortcut", enabled)
                .putString("volumeShortcuts", PathUtils.updateShortcutList(themePrefs, "equalizer", enabled))
                .apply();
        // Shortcut tiles are refreshed at once, not only the preview.
        VolumePanelUtils.refreshShortcutsAndTiles(this);
        rebuildCurrentStep();
        schedulePreviewRefresh();
    }

    /**
     * Uses the image at the given content URI as the panel surface, replacing any chosen asset,
     * or reports that it could not be loaded.
     */
    public final void setPanelSurfaceImage(String uriString) {
        // Caches are cleared first, so an image stored under the same uri key is loaded again.
        VolumePanelUtils.clearBitmapCaches();
        Bitmap surfaceImage = uriString != null && !uriString.trim().isEmpty()
                ? VolumePanelUtils.loadCachedBitmap("uri:" + uriString, new InputStreamOpener(this, uriString, (byte) 0)) : null;
        if (surfaceImage != null) {
            // A working image joins the recent list; a failed one is removed from it.
            SettingsUtil.addRecentImage(this, uriString);
            editPrefs("panelSurfaceImageUri", "panelSurfaceImageAsset", "panelSurfaceImageEnabled")
                    .putString("panelSurfaceImageUri", uriString)
                    .remove("panelSurfaceImageAsset")
                    .putBoolean("panelSurfaceImageEnabled", true)
                    .apply();
            rebuildCurrentStep();
            schedulePreviewRefresh();
        } else {
            SettingsUtil.removeRecentImage(this, uriString);
            Toast.makeText(this, R.string.panel_surface_image_error, Toast.LENGTH_SHORT).show();
            rebuildCurrentStep();
        }
    }

    public final void previewPanel() {
        // Without the preference store it falls back to setup when access is missing, otherwise
        // toasts.
        if (!ProfileUtils.hasPreferenceStore(getApplicationContext())) {
            startQuickSettingsService();
            if (!ProfileUtils.canDrawAnyOverlay(getApplicationContext())) setWizardStep(0);
            else Toast.makeText(this, R.string.theme_wizard_preview_unavailable, Toast.LENGTH_LONG).show();
            return;
        }
        // Cancels snapshot work, then starts the panel without snapshot extras; presetsChanged
        // lets stopVolumePanels close it later.
        mainHandler.removeCallbacks(applyRunnable);
        applyPending = false;
        cancelSnapshotRequest();
        Class<?> target = themePrefs2.getBoolean("horizontal", false) ? VolumePanelHorizontal.class : VolumePanel.class;
        Intent preview = new Intent(this, target);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ForegroundServiceCompat.startForegroundService(this, preview);
            else startService(preview);
            presetsChanged = true;
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.theme_wizard_preview_unavailable, Toast.LENGTH_LONG).show();
        }
    }

    public final String getSummaryForKey(String key, boolean isShortcutPref) {
        // Looks up helper text by the displayed title; shortcut rows get only the two theme
        // summaries.
        if (matchesAnyString(key, R.string.theme_runtime_title)) return getString(R.string.theme_runtime_summary);
        if (matchesAnyString(key, R.string.theme_edit_variant_title)) return getString(R.string.theme_edit_variant_summary);
        if (isShortcutPref) return null;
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
        // The blur-unsupported note appears only below API 31.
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

    /** Whether key names one of the app's pro features (a preset or row may need it unlocked). */
    public static boolean isProFeature(String key) {
        // A null key is never a Pro feature.
        if (key == null) return false;
        switch (key) {
            case "theme_gradients":
            case "panel_background_blur":
            case "panel_animations":
            case "wave_progress":
            case "panel_surface_images":
            case "brightness_slider":
            case "media_player":
            case "per_app_profiles":
            case "equalizer":
            case "audio_recorder":
            case "custom_app_shortcuts":
            case "stream_locking":
            case "app_exclusions":
                return true;
            default:
                return false;
        }
    }

    /**
     * The panel service has drawn the preview asked for by requestPreviewSnapshot. A reply to an
     * older request is ignored. The picture is shown, and a request recorded in applyPending while
     * this one was in flight is sent now.
     */
    @Override
    public final void onPreviewSnapshotReady(Intent intent) {
        int requestId = intent == null ? 0 : intent.getIntExtra("snapshot_request_id", 0);
        // A reply with id 0 is accepted while pending; pending id 7 with a reply carrying 6 is
        // dropped.
        if (!snapshotPending || requestId != 0 && requestId != lastStep) return;
        // Removes the timeout task and the request markers, and clears snapshotPending.
        cancelSnapshotRequest();
        setPreviewLoading(false);
        Bitmap bitmap = VolumePanel.snapshotBitmap;
        // The shared bitmap is used only when its id matches this request.
        if (bitmap != null && !bitmap.isRecycled() && (requestId == 0 || VolumePanel.snapshotBitmapRequestId == requestId)) {
            previewBitmap = bitmap;
            ImageView image = findViewById(R.id.themeWizardPreviewImage);
            if (image != null) image.setImageBitmap(bitmap);
            setPreviewMessage(null);
            showPreviewOverlay();
        } else if (previewBitmap == null || previewBitmap.isRecycled()) {
            setPreviewMessage(getString(R.string.theme_wizard_preview_unavailable));
        }
        // A request queued during the wait is sent now.
        if (applyPending) requestPreviewSnapshot();
    }

    /**
     * Sizes and places the overlay window for the current bitmap. The window type is chosen once
     * per overlay target (showPreviewOverlay resets the params when the target changes).
     */
    public final void updateOverlayLayoutParams() {
        // A null overlayParams after a target change also forces new windowParams and a fresh
        // window type.
        if (overlayParams == null) windowParams = null;
        if (previewOverlayType < 0 || windowParams == null) {
            previewOverlayType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutPreviewWindow();
        overlayParams = windowParams;
    }

    /**
     * Keeps what the wizard wrote: the pending writes reach the settings file (commit reports
     * whether they did), then the panels, tiles and equalizer are told about the new theme.
     */
    public final boolean saveTheme() {
        // Commits the editor so any pending writes reach storage; false stops the save.
        if (themePrefs == null || !themePrefs.edit().commit()) return false;
        EqualizerService.sync(this, themePrefs);
        VolumePanelUtils.notifyThemeChanged(this);
        startQuickSettingsService();
        return true;
    }

    /** True once the edited variant has its own slider colour stored (a preset's colours were written). */
    public final boolean isColorThemeReady() {
        // Returns false when the settings are not loaded.
        return themePrefs2 != null && themePrefs2.contains("slideTint" + getThemeModeName());
    }
}
