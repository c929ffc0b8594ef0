/*
 * Holding screen shown after a settings import. It checks PanelUtils.isImportRestarting, polling
 * every 300 ms on the main looper while that stays true. Once it is false, it starts
 * VolumePanelMain in a fresh task, forwards whether the theme studio should reopen, and finishes
 * without a transition. Back presses are ignored while the restart is in progress.
 */
package galrotix.volumepanel.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

import unnamed.Registration;
import unnamed.PanelUtils;
import unnamed.SettingsUtil;
import unnamed.ImportRestartTask;

public class ImportRestartActivity extends Activity {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * The same runnable instance is removed before each repost, so at most one check is ever
     * pending.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ImportRestartTask restartCheckRunnable = new ImportRestartTask(this, (byte) 0);
    public boolean reopenThemeStudio;
    public Registration backCallbackRegistration;

    /**
     * The application context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and CLEAR_TASK
     * discards any existing task stack.
     */
    public static void launch(Context context, boolean reopenThemeStudio) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, ImportRestartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("galrotix.volumepanel.extra.IMPORT_REOPEN_THEME_STUDIO",
                reopenThemeStudio);
        appContext.startActivity(intent);
    }

    public static void launchFromMain(VolumePanelMain activity) {
        launch(activity, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reopenThemeStudio = getIntent().getBooleanExtra(
                "galrotix.volumepanel.extra.IMPORT_REOPEN_THEME_STUDIO", false);
        backCallbackRegistration = SettingsUtil.registerBackCallback(this,
                new ImportRestartTask(this, (byte) 1));
        setContentView(R.layout.activity_import_restart);
        relaunchWhenReady();
    }

    @Override
    public final void onDestroy() {
        // Drops any pending check so it does not fire after destruction.
        mainHandler.removeCallbacks(restartCheckRunnable);
        if (backCallbackRegistration != null) {
            backCallbackRegistration.unregister();
            backCallbackRegistration = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        relaunchWhenReady();
    }

    @Override
    public final void onBackPressed() {
        if (!PanelUtils.isImportRestarting(this)) {
            super.onBackPressed();
        }
    }

    public final void relaunchWhenReady() {
        mainHandler.removeCallbacks(restartCheckRunnable);
        if (PanelUtils.isImportRestarting(this)) {
            // Still restarting, so retry in 300 ms rather than blocking.
            mainHandler.postDelayed(restartCheckRunnable, 300L);
            return;
        }
        Intent mainIntent = new Intent(this, VolumePanelMain.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainIntent.putExtra("galrotix.volumepanel.extra.REOPEN_THEME_STUDIO",
                reopenThemeStudio);
        startActivity(mainIntent);
        finish();
        overridePendingTransition(0, 0);
    }
}
