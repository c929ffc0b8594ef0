/*
 * Runs an AppIntro setup flow whose slides depend on the intent extras BLACKLIST, CAST, OVERRIDE,
 * WRITE_SETTINGS and NEW, and on which matching permissions are still missing; if no slide is
 * needed it goes straight back to VolumePanelMain. The View-taking handlers register a
 * PermissionObserver on the relevant secure setting and open a system settings screen through
 * tryStartActivity and launchWithFallback, which set pendingSettingsReturn. onResume re-checks the
 * permissions the requested features need: when they are all granted it returns to the panel, and
 * otherwise, after a settings round trip, it relaunches itself with the same flags so the slide
 * list is rebuilt. The overlay flow also keeps a pending flag in the VolPanelSettings preferences
 * and posts overlayTimeoutTask, which cancelOverlayTimeout removes. onDestroy unregisters the
 * observers.
 */
package galrotix.volumepanel.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.security.advancedprotection.AdvancedProtectionManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.NotificationListener;
import galrotix.volumepanel.services.QSAccService;

import unnamed.ActionClickListener4;
import unnamed.BottomBarInsetsListener;
import unnamed.DismissDialogListener;
import unnamed.LayoutSlide;
import unnamed.PermissionObserver;
import unnamed.AudioUtils;
import unnamed.ProfileUtils;
import unnamed.TaskRunnable;
import unnamed.ViewTransitionNames;
import unnamed.VolumePanelUtils;

public class Permissions extends AppIntro {
    /**
     * Because this is 0, the expression `DEFAULT_FLAGS != 0` used throughout evaluates to false;
     * it is the default for the boolean extras and the last createDialog argument.
     */
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Feature flags read from the intent in onCreate. They choose which slides are added and which
     * checks onResume demands, are forwarded when the activity relaunches itself, and are cleared
     * by Done and Skip.
     */
    public boolean blacklistRequested = false;
    public boolean castRequested = false;
    public boolean overrideRequested = false;
    public boolean writeSettingsRequested = false;
    public boolean newSetup = false;
    /**
     * Set just before a settings screen is started and reset if that start fails; onResume
     * consumes it once to relaunch this activity when permissions are still missing.
     */
    public boolean pendingSettingsReturn = false;
    /**
     * Bound to the main looper so overlayTimeoutTask can be posted and removed from any handler
     * method.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Uptime deadline set 45 seconds after the overlay settings screen opens; 0 means no timeout
     * is pending.
     */
    public long overlayDeadline = 0L;
    /**
     * Assigned in onCreate; onDestroy checks it for null before unregistering observers.
     */
    public ContentResolver contentResolver;
    public SharedPreferences settingsPrefs;
    /**
     * Each observer gets its own code, 0, 1 or 2; notifAccess, dndAccess and accAccess register
     * them respectively. `new Handler()` binds to the looper of the thread constructing the
     * activity.
     */
    public final PermissionObserver notifObserver = new PermissionObserver(this, new Handler(), (byte) 0);

    public final PermissionObserver dndObserver = new PermissionObserver(this, new Handler(), (byte) 1);
    public final PermissionObserver accessObserver = new PermissionObserver(this, new Handler(), (byte) 2);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Preferences are read before super.onCreate because the theme has to be set before the
        // intro inflates its views.
        settingsPrefs = getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
        boolean isDarkMode;
        boolean autoDarkMode;

        isDarkMode = settingsPrefs.getBoolean("appDark", true);
        autoDarkMode = settingsPrefs.getBoolean("autoDarkApp", true);
        // On API 28 and above with autoDarkApp on, the stored appDark value goes to
        // VolumePanelUtils.isNightMode, which decides; otherwise appDark is used as stored.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && autoDarkMode) {
            isDarkMode = VolumePanelUtils.isNightMode(getApplicationContext(), isDarkMode);
        }

        //Check theme and set theme
        if (isDarkMode) {
            setTheme(R.style.AppTheme);
        } else {
            setTheme(R.style.AppThemeLight);
        }
        // Called after setTheme so the intro is built with the chosen theme.
        super.onCreate(savedInstanceState);
        AudioUtils.setStatusBarTransparent(this, isDarkMode);
        // Missing extras read as false, while NEW defaults to true, so a launch without extras
        // shows the first-run welcome slide.
        blacklistRequested = getIntent().getBooleanExtra("BLACKLIST", DEFAULT_FLAGS != 0);
        castRequested = getIntent().getBooleanExtra("CAST", DEFAULT_FLAGS != 0);
        overrideRequested = getIntent().getBooleanExtra("OVERRIDE", DEFAULT_FLAGS != 0);
        writeSettingsRequested = getIntent().getBooleanExtra("WRITE_SETTINGS", DEFAULT_FLAGS != 0);
        newSetup = getIntent().getBooleanExtra("NEW", true);
        // Permission snapshot used for slide selection; onResume takes a fresh one each time.
        boolean hasOverlayPermission = ProfileUtils.canDrawAnyOverlay(getApplicationContext());
        boolean hasWriteSettingsPermission = Settings.System.canWrite(getApplicationContext());
        boolean hasNotificationPolicyAccess = ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted();
        boolean accessibilityServiceRunning = ProfileUtils.isAccessibilityServiceRunning(getApplicationContext());

        //init fragments (slides to show) according to features used
        boolean showAdvancedSetup = castRequested || overrideRequested || blacklistRequested || writeSettingsRequested;
        // Example: NEW false with only CAST set gives showAdvancedSetup true and showOverlaySetup
        // false, so at most the cast slide is added. With NEW true, or with no feature flags at
        // all, overlay and DND slides are candidates.
        boolean showOverlaySetup = newSetup || !showAdvancedSetup || overrideRequested;
        // Counts added slides; zero means there is nothing to ask for.
        int containedFragments = 0;
        contentResolver = getContentResolver();
        if (newSetup) {
            addSlide(LayoutSlide.newInstance(R.layout.welcome));
            containedFragments++;
        }
        // The overlay slide is left out when OVERRIDE is set, because that case adds the
        // accessibility slide below instead.
        if (showOverlaySetup && !overrideRequested && !hasOverlayPermission) {
            addSlide(LayoutSlide.newInstance(R.layout.welcome1));
            containedFragments++;
        }
        if (overrideRequested && !accessibilityServiceRunning) {
            addSlide(LayoutSlide.newInstance(R.layout.welcome2));
            containedFragments++;
        }
        // Unlike the overlay slide, the DND slide is still offered when OVERRIDE is set.
        if (showOverlaySetup && !hasNotificationPolicyAccess) {
            addSlide(LayoutSlide.newInstance(R.layout.welcome5));
            containedFragments++;
        }
        if (writeSettingsRequested && !hasWriteSettingsPermission) {
            addSlide(LayoutSlide.newInstance(R.layout.welcome6));
            containedFragments++;
        }
        // The cast slide depends on the result of ensureNotificationListenerBound, not on a plain
        // permission query.
        if (castRequested && !VolumePanelUtils.ensureNotificationListenerBound(getApplicationContext())) {
            addSlide(LayoutSlide.newInstance(R.layout.welcome3));
            containedFragments++;
        }
        if (blacklistRequested && !VolumePanelUtils.hasUsageStatsPermission(getApplicationContext())) {
            addSlide(LayoutSlide.newInstance(R.layout.welcome4));
            containedFragments++;
        }
        // Example: NEW false, CAST set and the listener check passes, so no slide is added and the
        // activity leaves at once.
        if (containedFragments < 1) {
            returnToVolumePanel();
        } else {
            //Make sure user can skip intro
            showSkipButton(true);

            //Format skip
            setSkipText(getString(R.string.skip));

            //Format done
            setDoneText(getString(R.string.done));

            //Make button for next slide clickable
            setProgressButtonEnabled(true);

            // Colours come from theme attributes, with the dark-theme resources as fallbacks if an
            // attribute is missing.
            int mainPrimaryText = resolveThemeColor(R.attr.mainPrimaryText, R.color.main_primary_text_dark);
            int mainSecondaryText = resolveThemeColor(R.attr.mainSecondaryText, R.color.main_secondary_text_dark);
            setBarColor(resolveThemeColor(R.attr.mainHeader, R.color.main_header_dark));
            setNextArrowColor(mainPrimaryText);
            setColorDoneText(mainPrimaryText);
            setColorSkipButton(mainSecondaryText);
            setIndicatorColor(mainPrimaryText, mainSecondaryText);
            // The bottom bar may be absent. BottomBarInsetsListener receives the bar's current
            // padding plus the bar-height dimension to apply window insets.
            View bottomBar = findViewById(R.id.bottom);
            if (bottomBar != null) {
                final int navigationBarBottomPadding = getResources().getDimensionPixelSize(R.dimen.appIntroBottomBarHeight);
                ViewTransitionNames.setOnApplyWindowInsetsListener(bottomBar, new BottomBarInsetsListener(
                        bottomBar.getPaddingLeft(),
                        bottomBar.getPaddingTop(),
                        bottomBar.getPaddingRight(),
                        bottomBar.getPaddingBottom(),
                        navigationBarBottomPadding));
                // Requests an inset pass so the listener runs for the current window insets.
                ViewCompat.requestApplyInsets(bottomBar);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Removes a queued overlayTimeoutTask so it does not run after the activity is gone.
        cancelOverlayTimeout();
        // An observer is registered only when its button was used, so unregistering is wrapped to
        // ignore runtime failures for the others.
        if (contentResolver != null) {
            unregisterObserverQuietly(notifObserver);
            unregisterObserverQuietly(dndObserver);
            unregisterObserverQuietly(accessObserver);
        }
        super.onDestroy();
    }
    @Override
    public final void onDonePressed(Fragment currentFragment){
        // Clears the request flags, then leaves whether or not the permissions were granted.
        super.onDonePressed(currentFragment);
        blacklistRequested = false;
        castRequested = false;
        overrideRequested = false;
        writeSettingsRequested = false;
        newSetup = false;
        returnToVolumePanel();
    }
    @Override
    public final void onResume() {
        super.onResume();
        // QSAccService.resetFromActivity runs on every resume.
        QSAccService.resetFromActivity(this);
        // The pending overlay state is cleared once Settings.canDrawOverlays reports the grant or,
        // failing that, once the accessibility service is running.
        if (getSharedPreferences("VolPanelSettings", 0).getBoolean("pendingOverlayPermission", false) && Settings.canDrawOverlays(getApplicationContext())) {
            ProfileUtils.clearPendingOverlayPermission(this);
            cancelOverlayTimeout();
        } else if (ProfileUtils.isAccessibilityServiceRunning(getApplicationContext())) {
            if (getSharedPreferences("VolPanelSettings", 0).getBoolean("pendingOverlayPermission", false)) {
                ProfileUtils.clearPendingOverlayPermission(this);
                cancelOverlayTimeout();
            }
        }
        // Coming back with usage access granted for a blacklist request turns on blackListEnable.
        if (blacklistRequested && VolumePanelUtils.hasUsageStatsPermission(getApplicationContext())) {
            getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("blackListEnable", true).apply();
        }
        //Check which permissions are not granted
        boolean hasOverlayPermission = ProfileUtils.canDrawAnyOverlay(getApplicationContext());
        boolean hasWriteSettingsPermission = Settings.System.canWrite(getApplicationContext());
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean hasNotificationPolicyAccess = notificationManager != null
                && notificationManager.isNotificationPolicyAccessGranted();
        boolean accessibilityServiceRunning = ProfileUtils.isAccessibilityServiceRunning(getApplicationContext());
        boolean hasAdvancedSetup = castRequested || overrideRequested || blacklistRequested || writeSettingsRequested;
        // Mirrors the slide rule: overlay and DND are not required for a non-new run of
        // non-override features; otherwise both must be granted. Example: NEW true with overlay
        // granted and DND missing gives false.
        boolean overlaySetupComplete = (!newSetup && hasAdvancedSetup && !overrideRequested) || (hasOverlayPermission && hasNotificationPolicyAccess);
        boolean accessibilityComplete = !overrideRequested || accessibilityServiceRunning;
        boolean castPermissionComplete = !castRequested
                || VolumePanelUtils.ensureNotificationListenerBound(getApplicationContext());
        boolean usageAccessComplete = !blacklistRequested || VolumePanelUtils.hasUsageStatsPermission(getApplicationContext());
        boolean writeSettingsComplete = !writeSettingsRequested || hasWriteSettingsPermission;
        // When nothing is missing, go back to the panel.
        if (overlaySetupComplete && accessibilityComplete && castPermissionComplete && usageAccessComplete && writeSettingsComplete) {
            returnToVolumePanel();
        } else if (pendingSettingsReturn) {
            pendingSettingsReturn = false;
            if (!isFinishing()) {
                Intent intent = new Intent(this, Permissions.class);
                intent.putExtra("NEW", false);
                intent.putExtra("BLACKLIST", blacklistRequested);
                intent.putExtra("CAST", castRequested);
                intent.putExtra("OVERRIDE", overrideRequested);
                intent.putExtra("WRITE_SETTINGS", writeSettingsRequested);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        }
    }

    @Override
    public final void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Same cleanup as Done: drop the flags and go back to the panel.
        blacklistRequested = false;
        castRequested = false;
        overrideRequested = false;
        writeSettingsRequested = false;
        newSetup = false;
        returnToVolumePanel();
    }

    public void accAccess(View v) {
        // On API 36 and above, Advanced Protection is queried; any runtime or linkage failure is
        // logged and treated as disabled.
        if (Build.VERSION.SDK_INT >= 36) {
            boolean advancedProtectionEnabled = false;
            try {
                AdvancedProtectionManager advancedProtectionManager =
                        getApplicationContext().getSystemService(AdvancedProtectionManager.class);
                advancedProtectionEnabled = advancedProtectionManager != null
                        && advancedProtectionManager.isAdvancedProtectionEnabled();
            } catch (RuntimeException | LinkageError error) {
                Log.w("VPAdvancedProtection", "Unable to query Advanced Protection mode", error);
            }
            // Advanced Protection may block accessibility services, so warn before opening settings
            if (advancedProtectionEnabled) {
                // The warning dialog replaces the normal flow: yes gets ActionClickListener4 with
                // code 3, no dismisses, and the method returns without registering the observer or
                // opening settings.
                Dialog dialog = ProfileUtils.createDialog(this,
                        getDrawable(R.drawable.sliders),
                        getString(R.string.advanced_protection_dialog_title),
                        getString(R.string.advanced_protection_dialog_message),
                        getString(R.string.advanced_protection_dialog_open_settings),
                        getString(R.string.advanced_protection_dialog_continue_without),
                        null,
                        DEFAULT_FLAGS != 0);
                ((TextView) dialog.findViewById(R.id.yesButton)).setOnClickListener(new ActionClickListener4(this, dialog, (byte) 3));
                ((TextView) dialog.findViewById(R.id.noButton)).setOnClickListener(new DismissDialogListener(dialog, (byte) 3));
                dialog.show();
                // Buttons are styled after show(), once the dialog's views exist.
                ProfileUtils.styleDialogButtons(dialog);
                return;
            }
        }
        // The observer watches the enabled accessibility services setting. A registration failure
        // is printed and settings still open.
        try {
            contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES),
                    true,
                    accessObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks for the detail screen of this app's QSAccService by its flattened component name,
        // then falls back to the general accessibility list.
        ComponentName accessibilityService = new ComponentName(this, QSAccService.class);
        Intent intent = new Intent("android.settings.ACCESSIBILITY_DETAILS_SETTINGS")
                .putExtra(Intent.EXTRA_COMPONENT_NAME, accessibilityService.flattenToString());
        launchWithFallback(intent, new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    /**
     * Same pattern for DND access: watch the policy-access package list, open this package's
     * detail screen, then fall back to the general list.
     */
    public void dndAccess(View v) {
        try {
            contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor("enabled_notification_policy_access_packages"),
                    true,
                    dndObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        launchWithFallback(
                new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_DETAIL_SETTINGS", packageUri()),
                new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
    }

    /**
     * Clicks AppIntro's Done button as if the user had tapped it.
     */
    public void done(View v) {
        doneButton.callOnClick();
    }

    /**
     * Zeroes the deadline and drops any queued overlayTimeoutTask. Used when the overlay grant is
     * detected and in onDestroy.
     */
    public final void cancelOverlayTimeout() {
        overlayDeadline = 0L;
        mainHandler.removeCallbacks(overlayTimeoutTask);
    }

    /**
     * The isFinishing guard stops a second start when more than one path calls this. CLEAR_TOP
     * with SINGLE_TOP brings an existing VolumePanelMain in the task to the front instead of
     * stacking a new one.
     */
    public final void returnToVolumePanel() {
        if (!isFinishing()) {
            Intent intent = new Intent(this, VolumePanelMain.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }

    /**
     * The not_found toast shows when the primary intent fails and the fallback is null or also
     * fails.
     */
    public final void launchWithFallback(Intent primary, @Nullable Intent fallback) {
        if (!tryStartActivity(primary) && (fallback == null || !tryStartActivity(fallback))) {
            Toast.makeText(this, R.string.not_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds NEW_TASK to the caller's intent object. pendingSettingsReturn is set before
     * startActivity and reset when the launch throws, so onResume acts on a real settings visit.
     */
    public final boolean tryStartActivity(Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingSettingsReturn = true;
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            pendingSettingsReturn = false;
        }
        return false;
    }

    /**
     * Builds a package: URI for this app, which the settings intents use to target its own entry.
     */
    public final Uri packageUri() {
        return Uri.parse("package:" + getApplicationContext().getPackageName());
    }

    /**
     * If the attribute resolves to a resource, that colour is loaded; if it holds an inline
     * colour, value.data is returned; if the attribute is missing, the fallback resource is used.
     */
    public final int resolveThemeColor(int attr, int fallback) {
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(attr, value, true)) {
            if (value.resourceId != 0) {
                return getColor(value.resourceId);
            }
            return value.data;
        }
        return getColor(fallback);
    }

    /**
     * Ignores runtime failures so one observer cannot stop the others or super.onDestroy from
     * running.
     */
    private void unregisterObserverQuietly(ContentObserver observer) {
        try {
            contentResolver.unregisterContentObserver(observer);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Watches the enabled notification listeners setting, then opens this app's
     * NotificationListener detail screen with a fallback to the listener list.
     */
    public void notifAccess(View v) {
        try {
            contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor("enabled_notification_listeners"),
                    true,
                    notifObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ComponentName componentName = new ComponentName(this, NotificationListener.class);
        Intent intent = new Intent("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS")
                .putExtra(android.provider.Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME,
                        componentName.flattenToString());
        launchWithFallback(intent,
                new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    /**
     * The pending flag and timestamp go to preferences before settings opens; onResume and
     * clearPendingOverlayPermission clear them.
     */
    public void overlays(View v) {
        getSharedPreferences("VolPanelSettings", 0).edit()
                .putBoolean("pendingOverlayPermission", true)
                .putLong("pendingOverlayPermissionAt", System.currentTimeMillis())
                .apply();
        pendingSettingsReturn = true;
        if (ProfileUtils.openOverlaySettings(this)) {
            // The deadline is 45 s of uptime from now, and the task is first posted after 500 ms;
            // removing it first keeps at most one queued copy.
            overlayDeadline = SystemClock.uptimeMillis() + 45_000L;
            mainHandler.removeCallbacks(overlayTimeoutTask);
            mainHandler.postDelayed(overlayTimeoutTask, 500L);
        } else {
            // Opening failed, so the pending state is undone and the user is told.
            pendingSettingsReturn = false;
            ProfileUtils.clearPendingOverlayPermission(this);
            Toast.makeText(this, R.string.not_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Marks a settings return so the next resume can relaunch the intro with current flags.
     */
    public void permissionHelp(View v) {
        pendingSettingsReturn = true;
        ProfileUtils.showPermissionRecoveryDialog(this);
    }

    /**
     * Tries the usage-access screen with this package's URI first, then the same action without
     * data.
     */
    public void usageAccess(View v) {
        launchWithFallback(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, packageUri()),
                new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    /**
     * Three attempts from most to least specific: data plus package extra, extra only, bare
     * action. Failures of the first two are silent; a failure of the last shows the not_found
     * toast.
     */
    public void writeSettingsAccess(View v) {
        Intent requestPermission = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                .setData(packageUri())
                .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        Intent appSpecificSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        Intent fallback = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        if (!tryStartActivity(requestPermission) && !tryStartActivity(appSpecificSettings)) {
            launchWithFallback(fallback, null);
        }
    }

    /**
     * Turns the blacklist feature off, starts QSAccService when the accessibility service is
     * running and ignores failures there, then returns to the panel.
     */
    public void skipUsage(View view) {
        settingsPrefs.edit().putBoolean("blackListEnable", false).apply();
        if (ProfileUtils.isAccessibilityServiceRunning(getApplicationContext())) {
            try {
                startService(new Intent(this, QSAccService.class));
            } catch (Exception ignored) {
            }
        }
        returnToVolumePanel();
    }
    /**
     * Posted by overlays and removed by cancelOverlayTimeout; code 12 is passed to TaskRunnable.
     */
    public final TaskRunnable overlayTimeoutTask = new TaskRunnable(this, (byte) 12);
}
