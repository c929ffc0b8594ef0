package galrotix.volumepanel.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.HashSet;
import java.util.Set;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.utilities.PanelBlurHelper;

import unnamed.PanelAnimator;
import unnamed.PanelSettings;
import unnamed.ThemeActionRunnable;
import unnamed.DisableReceiver;
import unnamed.BaseActivity;
import unnamed.ThemeWizardTask;
import unnamed.PathUtils;
import unnamed.SettingsUtil;
import unnamed.LocalBroadcastHelper;
import unnamed.WizardClickListener;

public class ThemeWizardActivity extends BaseActivity {
    public static final int[] PRESET_IDS = {13, 14, 18, 12, 20, 25};
    public WindowManager.LayoutParams overlayParams;
    public ImageView previewImage;
    public boolean colorThemeReady;
    public Dialog activeDialog;
    public SharedPreferences prefs;
    public SharedPreferences previewPrefs;
    public SharedPreferences draftPrefs;
    public LocalBroadcastHelper broadcastHelper;
    public LinearLayout contentLayout;
    public Bitmap previewBitmap;
    public WindowManager windowManager;
    /**
     * Runs on the main looper, so every task posted here runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final HashSet<String> changedDraftKeys = new HashSet<>();
    public final HashSet<String> pendingKeys = new HashSet<>();
    public final ThemeWizardTask previewTimeoutTask = new ThemeWizardTask(this, (byte) 3);
    public final ThemeWizardTask applyRunnable = new ThemeWizardTask(this, (byte) 4);
    public final ThemeWizardTask snapshotTimeoutTask = new ThemeWizardTask(this, (byte) 5);
    public final DisableReceiver disableReceiver = new DisableReceiver(this, (byte) 5);
    public int wizardStep = 0;
    public int applyAttempts = 0;
    public int snapshotRequestId = 0;
    public boolean snapshotPending = false;
    public boolean applyPending = false;
    public float previewProgress = -1.0F;
    public int currentPreset = -1;
    public long timeoutAt = 0L;
    public boolean autoDarkEnabled = false;
    public boolean presetsChanged = false;
    public boolean backupPromptShown = false;
    public boolean animateRows = true;
    public boolean presetsExpanded = false;
    public boolean sliderSectionExpanded = false;
    public boolean dirty = false;
    public boolean editingDark = false;
    public boolean completed = false;
    public boolean backupSkipped = false;

    /** Maps a stored layout index to its current meaning depending on the settings version it was saved with. */
    public static int migrateLayoutIndex(int index, int version) {
        // Settings saved at version 1 or earlier use the old numbering. For example 2 becomes 5,
        // both 5 and 6 become 2, and unknown values become 1.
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
        if (index >= 0 && index <= 8) {
            // Version 2 stored indexes 4 and 5 swapped. Indexes outside 0 to 8 become 1 for any
            // later version.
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
                // The set is copied, so later changes to the caller's set do not reach the editor.
                // Types not listed here are ignored, and a null editor does nothing.
                editor.putStringSet(key, new HashSet<>((Set) value));
            }
        }
    }

    public static String formatSummary(String label, String value) {
        if (value != null && !value.trim().isEmpty()) {
            String trimmed = value.trim();
            // A value that already contains "=" or starts with "label:" is returned trimmed and
            // unchanged. For example ("Size", " 12 ") gives "Size = 12", and a blank value gives
            // just the label.
            if (!trimmed.contains("=") && !trimmed.startsWith(label + ":")) {
                return label + " = " + trimmed;
            }
            return trimmed;
        }
        return label;
    }

    public static void noteChangedKey(String key) {
        if (key != null && !"shortcut_sorter".equals(key)) {
            "panel_surface_images".equals(key);
        }
    }

    public static boolean isKeySupported(String key) {
        // Only the blur key depends on device support. Every other key is reported as supported.
        return !"panel_background_blur".equals(key) || PanelBlurHelper.isBlurSupported();
    }

    /** Applies a preset; mode 1 applies the layout, 2 the colours, 3 both. */
    public final void applyPreset(int preset, int mode) {
        // Any other mode applies neither part but still records the preset id and refreshes the
        // preview.
        boolean applyLayout = mode == 1 || mode == 3;
        boolean applyColors = mode == 2 || mode == 3;
        SharedPreferences.Editor editor = editDraft("themeWizardPreset");
        if (applyLayout) {
            rememberOriginalValues((String[]) SettingsUtil.PRESET_LAYOUT_KEYS.clone());
            SharedPreferences source = previewPrefs;
            if (editor == null || source == null) {
                Toast.makeText(this, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG).show();
                return;
            }
            PanelSettings settings = SettingsUtil.getPreset(preset, source);
            if (settings == null) {
                Toast.makeText(this, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG).show();
                return;
            }
            // Presets below 13 also store "bottom" before the layout is applied.
            if (preset < 13) {
                editor.putBoolean("bottom", settings.bottom);
                SettingsUtil.applyPresetLayout(editor, settings);
            } else {
                SettingsUtil.applyPresetLayout(editor, settings);
            }
        }
        if (applyColors) {
            rememberOriginalValues((String[]) SettingsUtil.PRESET_COLOR_KEYS.clone());
            SharedPreferences source = previewPrefs;
            // A failure here returns before commit, so any layout edits already made on this
            // editor are not saved either.
            if (editor == null || source == null) {
                Toast.makeText(this, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG).show();
                return;
            }
            PanelSettings settings = SettingsUtil.getPreset(preset, source);
            if (settings == null || (preset < 13 ? !SettingsUtil.applyPresetColors(editor, settings)
                    : !SettingsUtil.applyPresetColors(editor, settings))) {
                Toast.makeText(this, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG).show();
                return;
            }
        }
        editor.putInt("themeWizardPreset", preset);
        // commit rather than apply, so the result can be checked and the preview below reads the
        // new values.
        if (!editor.commit()) {
            Toast.makeText(this, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG).show();
            return;
        }
        if (applyColors) {
            colorThemeReady = isColorThemeReady();
        }
        refreshPreview();
        ThemeWizardTask applyRunnable = this.applyRunnable;
        Handler mainHandler = this.mainHandler;
        // A new preset drops any queued apply, resets its retry count and abandons a pending
        // snapshot, so stale work cannot follow it.
        mainHandler.removeCallbacks(applyRunnable);
        applyPending = false;
        applyAttempts = 0;
        if (snapshotPending) {
            cancelSnapshotRequest();
        }
        updatePreview(true);
        mainHandler.postDelayed(new ThemeActionRunnable(this, (byte) 2), 120L);
    }

    public final void openWriteSettings() {
        startExternalActivity(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + getPackageName())));
    }

    public final void setShortcutEnabled(String key, String shortcut, boolean enabled) {
        // The toggle and the updated shortcut list are written in one edit, so they change
        // together.
        editDraft(key, "volumeShortcuts").putBoolean(key, enabled)
                .putString("volumeShortcuts", PathUtils.toggleShortcut(prefs, shortcut, enabled)).apply();
        schedulePreviewUpdate();
    }

    /** Sets the text colour from a theme attribute, falling back to the given colour. */
    public final void applyTextColor(TextView view, int attr, int fallbackColor) {
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(attr, value, true)) {
            int resourceId = value.resourceId;
            // A colour resource is preferred because it can carry a state list. A missing resource
            // falls through to the inline colour check below.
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
            if (key != null && !key.trim().isEmpty()) {
                if (!key.trim().isEmpty()) {
                    SharedPreferences prefs = this.prefs;
                    if (prefs != null && draftPrefs != null) {
                        boolean contains = prefs.contains(key);
                        Object value = this.prefs.getAll().get(key);
                        if (!key.trim().isEmpty() && draftPrefs != null) {
                            HashSet<String> originalKeys = new HashSet<>(draftPrefs.getStringSet("theme_wizard_original_keys", new HashSet<>()));
                            // Only the first touch of a key is recorded, so later calls never
                            // overwrite the pre-wizard value with a draft value.
                            if (!originalKeys.contains(key)) {
                                originalKeys.add(key);
                                HashSet<String> missingKeys = new HashSet<>(draftPrefs.getStringSet("theme_wizard_original_missing_keys",
                                        new HashSet<>()));
                                SharedPreferences.Editor editor = draftPrefs.edit()
                                        .putStringSet("theme_wizard_original_keys", originalKeys);
                                // A key absent from the live preferences goes into the missing set
                                // and is removed from the draft, so "was never set" is kept apart
                                // from any stored value.
                                if (contains) {
                                    missingKeys.remove(key);
                                    putPreferenceValue(editor, key, value);
                                } else {
                                    missingKeys.add(key);
                                    editor.remove(key);
                                }
                                editor.putStringSet("theme_wizard_original_missing_keys", missingKeys).apply();
                            }
                        }
                    }
                }
                // Every non-blank key is marked as changed, even when it was already backed up or
                // either preferences file is null.
                changedDraftKeys.add(key);
            }
        }
    }

    /** Mode 0 follows the system (Android 9+), 2 forces dark, anything else forces light. */
    public final void setDarkMode(int mode) {
        // Below Android 9, mode 0 falls through to the else branch and forces light. When auto is
        // chosen, darkVol is left unchanged.
        if (mode == 0 && Build.VERSION.SDK_INT >= 28) {
            editDraft("autoDark").putBoolean("autoDark", true).apply();
        } else {
            boolean dark = mode == 2;
            editDraft("autoDark", "darkVol").putBoolean("autoDark", false).putBoolean("darkVol", dark).apply();
        }
        refreshPreview();
        schedulePreviewUpdate();
    }

    public final boolean matchesAnyString(String text, int... resIds) {
        if (text != null) {
            for (int resId : resIds) {
                // This is an exact match against the resource strings. A null text always returns
                // false.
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
        view.setClickable(true);
        view.setFocusable(true);
        view.setContentDescription(getString(R.string.previewm));
        view.setOnClickListener(new WizardClickListener(this, (byte) 5));
    }

    public final boolean startExternalActivity(Intent intent) {
        try {
            // The flag is added to the caller's intent object. Any runtime failure, not only a
            // missing activity, shows the same toast and returns false.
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
        timeoutAt = 0L;
        mainHandler.removeCallbacks(previewTimeoutTask);
    }

    public final String reviewStateLabel(boolean enabled, boolean available) {
        // An enabled option that is unavailable takes precedence over the plain on label.
        return getString(enabled && !available ? R.string.theme_saved_unavailable
                : enabled ? R.string.theme_wizard_review_on : R.string.theme_wizard_review_off);
    }

    public final void finishWizard() {
        // When saving fails the wizard stays open with its draft, overlay and callbacks intact.
        if (!saveTheme()) {
            Toast.makeText(this, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG).show();
            return;
        }
        // Queued work is stopped before the overlay and draft are torn down, so no callback runs
        // against cleared state.
        mainHandler.removeCallbacks(applyRunnable);
        applyPending = false;
        cancelSnapshotRequest();
        removeOverlay();
        clearDraftState();
        releaseResources();
        finish();
    }

    /** Cancels the pending preview snapshot and clears its request markers if they still belong to it. */
    public final void cancelSnapshotRequest() {
        mainHandler.removeCallbacks(snapshotTimeoutTask);
        snapshotPending = false;
        int requestId = this.snapshotRequestId;
        // The id is cleared first, then the shared markers are removed only if they still carry
        // this request's id, so markers from a newer request are left alone.
        this.snapshotRequestId = 0;
        SharedPreferences source = previewPrefs;
        if (source != null && source.getInt("theme_preview_snapshot_request_id", 0) == requestId) {
            previewPrefs.edit().remove("theme_preview_snapshot_only").remove("theme_preview_snapshot_request_id")
                    .remove("theme_preview_snapshot_request_at").remove("theme_preview_snapshot_editing_dark").apply();
        }
        // The static snapshot state in VolumePanelMain is shared, so it is reset only when it
        // still belongs to this request.
        if (VolumePanelMain.snapshotRequestId == requestId) {
            VolumePanelMain.snapshotOnly = false;
            VolumePanelMain.snapshotRequestId = 0;
            PanelAnimator.snapshotCallback = null;
        }
    }
}
