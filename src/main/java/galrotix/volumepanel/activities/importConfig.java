/*
 * Imports a backup file opened through an ACTION_VIEW intent, either as theme settings or as the
 * full configuration. loadBackupFromIntent parses the file on a single-thread executor with
 * BackupRunnable. While the activity is resumed, showPendingDialog then shows a theme-or-full
 * choice, or a prompt to back up first or import directly. A chosen backup destination from
 * request code 1 is copied with another BackupRunnable, and once backupSaved is set, runImport
 * writes the preferences. runImport either clears and rewrites both preference files or replaces
 * only theme keys, then restarts and finishes. Flags controlling this flow survive recreation
 * through onSaveInstanceState.
 */
package galrotix.volumepanel.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.QSAccService;

import androidx.appcompat.view.ContextThemeWrapper;
import unnamed.PanelMenuCallback;
import unnamed.ImportClickListener;
import unnamed.BackupRunnable;
import unnamed.ImportDismissListener;
import unnamed.ActivityStateUtils;
import unnamed.DismissDialogListener;
import unnamed.VolumePanelUtils;
import unnamed.AudioUtils;

/**
 * Imports a backup file, either its theme settings or the full configuration.
 */
public class importConfig extends Activity {

    /**
     * A single thread runs loading and backup copying one at a time. onDestroy shuts it down.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The parsed backup. It is null until loading finishes, and showPendingDialog waits while it
     * is null.
     */
    public PanelMenuCallback backupData;
    /**
     * Raised on each load and passed to each BackupRunnable, so isCurrentRequest can tell a stale
     * request from the current one.
     */
    public int requestId;
    /**
     * The pending load, cancelled when a newer intent starts another.
     */
    public Future restoreTask;
    /**
     * The only dialog tracked. showPendingDialog shows nothing new while it is set.
     */
    public Dialog currentDialog;
    public ProgressBar progressBar;
    public String title;
    /**
     * True between onResume and onPause, so dialogs appear only while the activity is in the
     * foreground.
     */
    public boolean resumed;
    /**
     * True while a result for request code 1 is awaited. Both showPendingDialog and onNewIntent
     * hold off during that time.
     */
    public boolean waitingForBackup;
    /**
     * True while the backup copy runs on the executor.
     */
    public boolean backupCopying;
    /**
     * Once set, showPendingDialog goes straight to runImport.
     */
    public boolean backupSaved;
    public Uri backupDestination;
    /**
     * 0 asks theme or full, 2 means full, and any other value means theme only.
     */
    public int importMode = 0;

    /**
     * The listener is cleared before dismissing, so dismissals made here do not fire
     * ImportDismissListener.
     */
    public final void dismissDialog() {
        if (currentDialog != null) {
            currentDialog.setOnDismissListener(null);
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * False once the activity is finishing or destroyed, or once a newer load has raised
     * requestId.
     */
    public final boolean isCurrentRequest(int currentRequestId) {
        return !isFinishing() && !isDestroyed() && requestId == currentRequestId;
    }

    public final void showPendingDialog() {
        // The backup must be loaded, the activity resumed, and no backup wait, copy or dialog in
        // progress.
        if (!resumed || isFinishing() || backupData == null || waitingForBackup || backupCopying || currentDialog != null) {
            return;
        }
        if (backupSaved) {
            runImport();
            return;
        }
        // The destination is cleared before use, so each chosen destination is handled once.
        if (backupDestination != null) {
            Uri destination = backupDestination;
            backupDestination = null;
            Uri sourceUri = getIntent().getData();
            // A destination equal to the file being imported is refused. With backupDestination
            // now null, the recursive call shows the prompt again.
            if (destination.equals(sourceUri)) {
                Toast.makeText(this, R.string.access_error, Toast.LENGTH_SHORT).show();
                showPendingDialog();
            } else {
                backupCopying = true;
                progressBar.setVisibility(View.VISIBLE);
                // Mode byte 1 copies to the destination. The current requestId tags it.
                final Runnable runnable = new BackupRunnable(this, getApplicationContext(), destination, requestId, (byte) 1);
                executor.execute(runnable);
            }
            return;
        }
        progressBar.setVisibility(View.GONE);
        // With mode 0 there is no message: yes picks theme and neutral picks full.
        if (importMode == 0) {
            Dialog dia = createConfirmDialog(title, null, R.string.theme, R.string.full, false);
            ((TextView) dia.findViewById(R.id.yesButton)).setOnClickListener(new ImportClickListener(this, (byte) 0));
            ((TextView) dia.findViewById(R.id.neutralButton)).setOnClickListener(new ImportClickListener(this, (byte) 1));
            dia.show();
        } else {
            // Example: importMode 2 gives the "full" title, the full-import warning plus the
            // prompt, and a red warning icon. importMode 1 keeps the backup title and shows only
            // the prompt.
            final boolean isFull = importMode == 2;
            final String dialogTitle = isFull ? getString(R.string.full) : title;
            final String promptMessage = getString(R.string.import_backup_prompt);
            final Dialog dia = createConfirmDialog(dialogTitle, isFull ? getString(R.string.full_import_confirm_message) + "\n\n" + promptMessage : promptMessage, R.string.back_up_and_import, R.string.import_without_backup, isFull);
            ((TextView) dia.findViewById(R.id.yesButton)).setOnClickListener(new ImportClickListener(this, (byte) 2));
            ((TextView) dia.findViewById(R.id.neutralButton)).setOnClickListener(new ImportClickListener(this, (byte) 3));
            dia.show();
        }
    }

    public final void loadBackupFromIntent() {
        final Intent intent = getIntent();
        // Only ACTION_VIEW intents with a data URI load. Anything else shows a toast and finishes.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            final Uri uri = intent.getData();
            if (restoreTask != null) {
                restoreTask.cancel(true);
            }
            // Clearing backupData makes showPendingDialog wait for the new load. The progress bar
            // stays hidden while a backup result is awaited.
            backupData = null;
            requestId++;
            progressBar.setVisibility(waitingForBackup ? View.GONE : View.VISIBLE);
            final Runnable runnable = new BackupRunnable(this, getApplicationContext(), uri, requestId, (byte) 0);
            restoreTask = executor.submit(runnable);
        } else {
            Toast.makeText(this, R.string.invalid_backup_file, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Uses the same dark-theme choice as the other activities, stores the dialog in currentDialog,
     * and makes Cancel dismiss it. Only full-config dialogs get the red warning icon.
     */
    public final Dialog createConfirmDialog(String title, String message, int yesText, int neutralText, boolean isFullconfig) {
        final SharedPreferences prefs = getSharedPreferences("VolPanelSettings", 0);
        boolean isDark = prefs.getBoolean("appDark", true);
        if (Build.VERSION.SDK_INT >= 28 && prefs.getBoolean("autoDarkApp", true)) {
            isDark = VolumePanelUtils.isNightMode(this, isDark);
        }
        final ContextThemeWrapper dialogContext = new ContextThemeWrapper(this, isDark ? R.style.AppTheme : R.style.AppThemeLight);
        final Drawable icon;
        if (isFullconfig) {
            icon = AudioUtils.getDrawable(dialogContext, R.drawable.ic_warning_black_24dp);
            if (icon != null) {
                icon.setTint(Color.RED);
            }
        } else {
            icon = null;
        }
        Dialog dialog = AudioUtils.createDialog(dialogContext, icon, title,
                message, getString(yesText), getString(R.string.cancel), getString(neutralText), true);
        currentDialog = dialog;
        dialog.setOnDismissListener(new ImportDismissListener(this, isFullconfig));
        ((TextView) dialog.findViewById(R.id.noButton)).setOnClickListener(new DismissDialogListener(dialog, (byte) 1));
        return dialog;
    }

    /**
     * Runs import based on the selected import mode
     */
    public final void runImport() {
        // Any open dialog closes first, and finish() at the end runs on every path.
        dismissDialog();
        if (importMode == 2) {
            // A backup that failed to parse shows a toast and imports nothing.
            if (backupData.initFailed) {
                Toast.makeText(this, R.string.invalid_backup_file, Toast.LENGTH_SHORT).show();
            } else {
                // The old values are captured before any change, so onPrefsImported can compare
                // old and new.
                final Map<String, Object> oldPrefs = AudioUtils.snapshotPrefs(this);
                // Works on a copy, so filtering and normalizing leave backupData.target untouched.
                final Map<String, Object> newPrefs = new HashMap<>((HashMap) backupData.target);
                try {
                    ActivityStateUtils.normalizeImportedPrefs(newPrefs);
                    final SharedPreferences prefs = getSharedPreferences("VolPanelSettings", 0);
                    // The intro state is read from the current preferences before they are
                    // cleared, then put back by restoreIntroState.
                    final boolean importedIntroSeen = prefs.getBoolean("introSeen", false);
                    final long importedIntroSeenInstallTime = prefs.getLong("introSeenInstallTime", 0);
                    ActivityStateUtils.importInProgress = true;
                    // commit() writes the restart marker synchronously before services are stopped
                    // and the files change.
                    prefs.edit()
                            .putBoolean("importRestartInProgress", true)
                            .putLong("importRestartStartedAt", System.currentTimeMillis()).commit();
                    ActivityStateUtils.prepareForImport(this, prefs);
                    ActivityStateUtils.stopRunningServices(getApplicationContext());
                    SharedPreferences.Editor editor = null;
                    try {
                        editor = prefs.edit();
                        // A full import clears both the main preferences and the widget shortcut
                        // file, so no old key survives.
                        editor.clear();
                        SharedPreferences.Editor widgetPrefs = getSharedPreferences(
                                "VolumePanelWidgetShortcutTargets", 0)
                                .edit().clear();
                        // Excluded keys are skipped. Example: "backup_widget_custom_tile_3" is
                        // written as "3" into the widget shortcut file.
                        for (String key : new HashMap<>(newPrefs).keySet()) {
                            Object value = newPrefs.get(key);
                            if (AudioUtils.isExcludedKey(key) || "introPanelAccessPending".equals(key)) {
                                continue;
                            }
                            if (key.startsWith("backup_widget_custom_tile_")) {
                                ActivityStateUtils.putPrefValue(widgetPrefs, key.substring("backup_widget_custom_tile_".length()), value);
                            } else {
                                ActivityStateUtils.putPrefValue(editor, key, value);
                            }
                        }
                        ActivityStateUtils.applyImportedExtras(this, newPrefs, editor, true);
                        ActivityStateUtils.restoreIntroState(editor, importedIntroSeen, importedIntroSeenInstallTime);
                        // Editor.clear() is applied before the puts at commit, so the marker is
                        // put again here to survive the clear.
                        editor.putBoolean("importRestartInProgress", true);
                        editor.putLong("importRestartStartedAt", System.currentTimeMillis());
                        // The main file is committed before the widget file, so a widget commit
                        // failure follows an already written main import.
                        if (!editor.commit()) {
                            throw new IOException("Unable to commit imported preferences");
                        }
                        if (!widgetPrefs.commit()) {
                            throw new IOException("Unable to commit imported widget shortcut targets");
                        }
                        AudioUtils.onPrefsImported(this, oldPrefs, newPrefs);
                        ActivityStateUtils.afterFullImport(this, prefs);
                        Toast.makeText(this, getString(R.string.restore) + ": " + getString(R.string.done), Toast.LENGTH_SHORT).show();
                        ActivityStateUtils.restartAfterImport(this, true, false);
                    } catch (IOException | SecurityException e) {
                        ActivityStateUtils.restartAfterImport(this, false, false);
                        Toast.makeText(this, getString(R.string.access_error), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } catch (IOException | SecurityException e) {
                    ActivityStateUtils.abortImport(this);
                    Toast.makeText(this, getString(R.string.access_error), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } else {
            // Passed as restartAfterImport's recreate flag, false for autoImportConfig.
            final boolean recreate = !(this instanceof autoImportConfig);
            final boolean reopenThemeStudioAfterImport = getIntent().getBooleanExtra("reopenThemeStudio", false);
            final boolean explicitOnly = getIntent().getBooleanExtra("explicitOnly", false);
            final Map<String, Object> oldPrefs = AudioUtils.snapshotPrefs(this);
            final Map<String, Object> newPrefs = new HashMap<>((HashMap) backupData.target);
            try {
                final boolean hasDark = newPrefs.containsKey("darkExport");
                final boolean hasLight = newPrefs.containsKey("lightExport");
                // Example: darkExport only or both markers gives getThemeKeys(true), lightExport
                // only gives false, and neither marker merges both sets.
                final boolean applyDefaultTheme = hasDark || !hasLight;
                final Set<String> themeKeys = new HashSet<>(ActivityStateUtils.getThemeKeys(applyDefaultTheme));
                if (!hasDark && !hasLight) {
                    themeKeys.addAll(ActivityStateUtils.getThemeKeys(false));
                }
                final Set<String> allowedThemeKeys = new HashSet<>(themeKeys);
                allowedThemeKeys.add("backup_panel_surface_image_data");
                // Every key outside the theme set is dropped, except the panel surface image data.
                newPrefs.keySet().retainAll(allowedThemeKeys);
                ActivityStateUtils.normalizeThemePrefs(newPrefs);
                ActivityStateUtils.normalizeImportedPrefs(newPrefs);
                final SharedPreferences prefs = getSharedPreferences("VolPanelSettings", 0);
                ActivityStateUtils.importInProgress = true;
                if (prefs != null) {
                    prefs.edit()
                            .putBoolean("importRestartInProgress", true)
                            .putLong("importRestartStartedAt", System.currentTimeMillis()).commit();
                }
                ActivityStateUtils.prepareForImport(this, prefs);
                ActivityStateUtils.stopRunningServices(getApplicationContext());
                SharedPreferences.Editor editor = null;
                try {
                    editor = prefs.edit();
                    // Only themeKeys are written here. The surface image key stays in newPrefs for
                    // applyImportedExtras.
                    for (String key : themeKeys) {
                        if (newPrefs.containsKey(key)) {
                            ActivityStateUtils.putPrefValue(editor, key, newPrefs.get(key));
                        } else if (!explicitOnly) {
                            // Theme keys missing from the backup are removed, so old values do not
                            // survive the import (unless only the backup's own keys are applied).
                            editor.remove(key);
                        }
                    }
                    // darkVol is set only when the backup carries a marker. Example: darkExport
                    // alone sets darkVol true.
                    if (hasDark || hasLight) {
                        editor.putBoolean("darkVol", hasDark);
                    }
                    ActivityStateUtils.applyImportedExtras(this, newPrefs, editor, false);
                    if (editor != null) {
                        editor.putBoolean("importRestartInProgress", true);
                        editor.putLong("importRestartStartedAt", System.currentTimeMillis());
                    }
                    if (!editor.commit()) {
                        throw new IOException("Unable to commit imported theme preferences");
                    }
                    AudioUtils.onPrefsImported(this, oldPrefs, newPrefs);
                    Toast.makeText(this, getString(R.string.restore) + ": " + getString(R.string.done), Toast.LENGTH_SHORT).show();
                    // Restarts with recreate and, when requested by the intent, reopens the theme
                    // studio.
                    ActivityStateUtils.restartAfterImport(this, recreate, reopenThemeStudioAfterImport);
                } catch (IOException | SecurityException e) {
                    ActivityStateUtils.restartAfterImport(this, false, false);
                    Toast.makeText(this, getString(R.string.access_error), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (IOException | SecurityException e) {
                ActivityStateUtils.abortImport(this);
                Toast.makeText(this, getString(R.string.access_error), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 matters, and only while waiting. Cancel or missing data leaves the
        // destination null, so the prompt is shown again.
        if (requestCode == 1 && waitingForBackup) {
            waitingForBackup = false;
            backupDestination = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            showPendingDialog();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QSAccService.resetFromActivity(this);
        final FrameLayout layout = new FrameLayout(this);
        progressBar = new ProgressBar(this);
        layout.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setContentView(layout);
        // The caller may have made the theme/full choice already (PanelUtils.restoreBackup,
        // restoreThemeBackup).
        importMode = getIntent().getIntExtra("importMode", 0);
        // Saved state overrides the importMode taken from the intent.
        if (savedInstanceState != null) {
            importMode = savedInstanceState.getInt("importMode", 0);
            waitingForBackup = savedInstanceState.getBoolean("waitingForBackup");
            backupDestination = savedInstanceState.getParcelable("backupDestination");
            backupSaved = savedInstanceState.getBoolean("backupSaved");
        }
        // backupData is not saved, so the file is parsed again after every recreation.
        loadBackupFromIntent();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents are ignored during the backup flow, because showPendingDialog compares
        // against getIntent()'s URI. Otherwise the choice restarts at mode 0.
        if (waitingForBackup || backupCopying || backupSaved) {
            return;
        }
        setIntent(intent);
        importMode = 0;
        dismissDialog();
        loadBackupFromIntent();
    }

    @Override
    public final void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // Resuming is the point where a loaded backup or finished backup result turns into a
        // dialog or an import.
        showPendingDialog();
    }

    @Override
    public final void onDestroy() {
        dismissDialog();
        // shutdownNow interrupts any load or copy still running.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // backupData and currentDialog are not saved, since onCreate reloads the file and the
        // dialog is rebuilt on resume.
        super.onSaveInstanceState(outState);
        outState.putInt("importMode", importMode);
        outState.putBoolean("waitingForBackup", waitingForBackup);
        outState.putParcelable("backupDestination", backupDestination);
        outState.putBoolean("backupSaved", backupSaved);
    }

}
