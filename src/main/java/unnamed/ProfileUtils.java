package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.emoji2.text.flatbuffer.MetadataList;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.R;

/**
 * Helpers shared by the panels, the main screen and the services: audio profiles (stored in the
 * "VolPanelSettings" preferences), pro and licence checks, permission checks, dialogs and a few
 * animation and font helpers.
 *
 * <p>Audio profile keys: the active bucket is "perAppProfilesActiveBucket" ("default" when unset);
 * a bucket's own levels live under {@link #profilePrefix} ("appProfileBucketProfile_b_"), its
 * meta data (exists, label, updatedAt, useAppLevels) under {@link #profileBucketMetaKey}
 * ("appProfileBucketMeta_b_") and an app's own levels in that bucket under
 * {@link #overridePrefix} ("appProfileBucketGlobal_b_package_"). "lastAppliedProfilePackage"
 * holds "bucket|package" for what was applied last; removing it makes the accessibility service
 * apply the profile again.
 *
 * <p>AudioProfilePrefs is another name for this class and reaches the same members.
 */
public class ProfileUtils {

    public static final String PREFS_NAME = "VolPanelSettings";
    public static final String DEFAULT_BUCKET = "default";
    public static final String ACTIVE_BUCKET_KEY = "perAppProfilesActiveBucket";
    public static final String ENABLED_KEY = "perAppProfilesEnabled";
    public static final String MODE_KEY = "perAppProfilesMode";
    public static final String LAST_APPLIED_KEY = "lastAppliedProfilePackage";

    private static final String PROFILE_PREFIX = "appProfileBucketProfile_";
    private static final String META_PREFIX = "appProfileBucketMeta_";
    private static final String OVERRIDE_PREFIX = "appProfileBucketGlobal_";
    /** Levels saved when profiles were switched on, put back when they are switched off. */
    private static final String RESTORE_PREFIX = "perAppProfilesRestore_";


    /** The names a profile stores levels for, in the order the profile editor shows them. */
    public static final String[] streamNames = {"media", "ring", "notification", "alarm", "system", "call", "brightness"};

    /** Stream type per name in {@link #streamNames}; brightness has no stream. */
    private static final int[] STREAM_TYPES = {
            AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION,
            AudioManager.STREAM_ALARM, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL, -1};

    private static final Pattern PROFILE_KEY = Pattern.compile("[a-z0-9]+(-[a-z0-9]+)*");
    private static final Pattern PACKAGE_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");

    /** Installers that count as the Play Store (same list as the old main screen's check). */
    private static final List<String> PLAY_INSTALLERS = Arrays.asList("com.android.vending", "com.google.android.feedback");

    /** Creation-extras keys a fragment's view-model owner fills in (androidx lifecycle keys). */
    public static final CreationExtras.Key<?> pendingQueue = SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY;
    public static final CreationExtras.Key<?> lock = SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY;
    public static final CreationExtras.Key<?> cacheHelper = SavedStateHandleSupport.DEFAULT_ARGS_KEY;

    /**
     * Raised by every profile apply and by {@link #reset}; a running volume fade stops as soon as
     * its own generation no longer matches. Read and written under the ProfileUtils.class lock.
     */
    public static int generation;
    /** True while a profile's volumes are being applied or faded. */
    public static boolean applying;

    protected ProfileUtils() {
    }

    /** Result of {@link #applyProfile}: success when the bucket became active, applied when its levels were set. */
    public static final class ProfileApplyResult {
        public final boolean success;
        public final boolean applied;

        public ProfileApplyResult(boolean success, boolean applied) {
            this.success = success;
            this.applied = applied;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Preferences, pro and licence state
    // ---------------------------------------------------------------------------------------

    /** The app's settings, or null without a context. */
    public static SharedPreferences getPanelPreferences2(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPanelPreferences(Context context) {
        return getPanelPreferences2(context);
    }

    /** True when the installer recorded for this app is the Play Store. */
    public static boolean isInstalledFromPlayStore(Context context) {
        if (context == null) {
            return false;
        }
        String installer = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= 30) {
                installer = pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = pm.getInstallerPackageName(context.getPackageName());
            }
        } catch (Exception e) {
            installer = null;
        }
        return installer != null && PLAY_INSTALLERS.contains(installer);
    }

    /**
     * A paid-app user is one the licence check validated once ("legacyPaidAppEverValidated") on
     * a Play Store install; such a user keeps the paid flag when a later check fails.
     */
    public static boolean isPaidAppUser(Context context) {
        SharedPreferences prefs = getPanelPreferences2(context);
        return prefs != null && prefs.getBoolean("legacyPaidAppEverValidated", false) && isInstalledFromPlayStore(context);
    }

    /** True while the licence flags do not yet record a validated paid user. */
    public static boolean needsUpgradePrompt(Context context) {
        SharedPreferences prefs = getPanelPreferences2(context);
        if (prefs == null) {
            return false;
        }
        return !prefs.getBoolean("legacyPaidAppUser", false)
                || !prefs.getBoolean("legacyPaidAppEverValidated", false)
                || !prefs.getBoolean("bangOn", false);
    }

    /**
     * Pro features are unlocked only by the stored licence state (a validated paid user) or by a
     * rewarded unlock of the whole suite that has not expired. Nothing is unlocked by default.
     */
    public static boolean isProUnlocked(Context context) {
        SharedPreferences prefs = getPanelPreferences2(context);
        if (prefs == null) {
            return false;
        }
        if (prefs.getBoolean("legacyPaidAppUser", false) && prefs.getBoolean("legacyPaidAppEverValidated", false)) {
            return true;
        }
        return readLong(prefs, "rewardedSuiteUnlockUntil") > System.currentTimeMillis();
    }

    public static boolean isPro(Context context) {
        return isProUnlocked(context);
    }

    /** One pro feature: unlocked with pro, or by its own rewarded unlock until that expires. */
    public static boolean isFeatureUnlocked(Context context, String feature) {
        if (isProUnlocked(context)) {
            return true;
        }
        SharedPreferences prefs = getPanelPreferences2(context);
        return prefs != null && feature != null
                && readLong(prefs, "rewardedUnlockUntil_" + feature) > System.currentTimeMillis();
    }

    public static boolean isFeatureEnabled(Context context, String feature) {
        return isFeatureUnlocked(context, feature);
    }

    /** Per-app audio profiles (pro feature "per_app_profiles"). */
    public static boolean isPlayStoreBuild(Context context) {
        return isFeatureUnlocked(context, "per_app_profiles");
    }

    public static boolean canUseProfileShortcut(Context context) {
        return isFeatureUnlocked(context, "per_app_profiles");
    }

    /** Stream locking (pro feature "stream_locking"). */
    public static boolean isPlayStoreVerified(Context context) {
        return isFeatureUnlocked(context, "stream_locking");
    }

    public static boolean isLockEnforced(Context context) {
        return isFeatureUnlocked(context, "stream_locking");
    }

    /** Media player controls (pro feature "media_player"). */
    public static boolean isMediaPlayerAvailable(Context context) {
        return isFeatureUnlocked(context, "media_player");
    }

    public static boolean hasMediaControlAccess(Context context) {
        return isFeatureUnlocked(context, "media_player");
    }

    /** Custom app shortcuts (pro feature "custom_app_shortcuts"). */
    public static boolean isCustomShortcutsAvailable(Context context) {
        return isFeatureUnlocked(context, "custom_app_shortcuts");
    }

    /** Panel background blur (pro feature "panel_background_blur"). */
    public static boolean isPanelBlurAvailable(Context context) {
        return isFeatureUnlocked(context, "panel_background_blur");
    }

    /** App exclusions (pro feature "app_exclusions"). */
    public static boolean isVolumePanelEnabled(Context context) {
        return isFeatureUnlocked(context, "app_exclusions");
    }

    /** Theme gradients (pro feature "theme_gradients"). */
    public static boolean canUseGradients(Context context) {
        return isFeatureUnlocked(context, "theme_gradients");
    }

    public static boolean isGradientAllowed(Context context) {
        return isFeatureUnlocked(context, "theme_gradients");
    }

    /** Brightness slider (pro feature "brightness_slider"). */
    public static boolean isVolumePanelAllowed(Context context) {
        return isFeatureUnlocked(context, "brightness_slider");
    }

    public static boolean isBrightnessPanelAvailable(Context context) {
        return isFeatureUnlocked(context, "brightness_slider");
    }

    /** The brightness slider works when unlocked and the app may write system settings. */
    public static boolean canControlBrightness(Context context) {
        return isFeatureUnlocked(context, "brightness_slider") && Settings.System.canWrite(context);
    }

    /** Equalizer (pro feature "equalizer"). */
    public static boolean isEqualizerAvailable(Context context) {
        return isFeatureUnlocked(context, "equalizer");
    }

    public static boolean canUseEqualizer(Context context) {
        return isFeatureUnlocked(context, "equalizer");
    }

    /** Panels that need a system permission (brightness) can work once settings may be written. */
    public static boolean isPanelAccessGranted(Context context) {
        return context != null && Settings.System.canWrite(context);
    }

    /**
     * Queues the removal of every rewarded-unlock key on the editor (restored backups must not
     * carry unlocks over as they were).
     */
    public static void removeRewardKeys(SharedPreferences prefs, SharedPreferences.Editor editor) {
        if (prefs == null || editor == null) {
            return;
        }
        for (String key : prefs.getAll().keySet()) {
            if (key != null && (key.startsWith("rewardedUnlockUntil_") || key.startsWith("rewardedPermanentUnlock_")
                    || "rewardedSuiteUnlockUntil".equals(key))) {
                editor.remove(key);
            }
        }
    }

    private static long readLong(SharedPreferences prefs, String key) {
        Object value = prefs.getAll().get(key);
        return value instanceof Long ? (Long) value : value instanceof Integer ? (Integer) value : 0L;
    }

    // ---------------------------------------------------------------------------------------
    // Permissions and settings screens
    // ---------------------------------------------------------------------------------------

    /** True when the app's accessibility service (QSAccService) is enabled. */
    public static boolean isAccessibilityServiceRunning(Context context) {
        if (context == null) {
            return false;
        }
        String enabled;
        try {
            enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        } catch (RuntimeException e) {
            return false;
        }
        if (enabled == null || enabled.isEmpty()) {
            return false;
        }
        ComponentName service = new ComponentName(context, QSAccService.class);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        for (String entry : splitter) {
            ComponentName name = ComponentName.unflattenFromString(entry);
            if (service.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** An overlay can be drawn either with the overlay permission or through the accessibility service. */
    public static boolean canDrawAnyOverlay(Context context) {
        return context != null && (Settings.canDrawOverlays(context) || isAccessibilityServiceRunning(context));
    }

    /** The app's own overlay permission (needed by windows the app adds itself). */
    public static boolean hasPreferenceStore(Context context) {
        return context != null && Settings.canDrawOverlays(context);
    }

    public static boolean canDrawOverDialogs(Context context) {
        return context != null && Settings.canDrawOverlays(context);
    }

    /** Forgets that the overlay permission screen was opened and is awaited. */
    public static void clearPendingOverlayPermission(Context context) {
        SharedPreferences prefs = getPanelPreferences2(context);
        if (prefs != null) {
            prefs.edit().remove("pendingOverlayPermission").remove("pendingOverlayPermissionAt").apply();
        }
    }

    public static Uri getPackageUri(Context context) {
        return Uri.fromParts("package", context.getPackageName(), null);
    }

    /** Opens the overlay permission screen for this app, or the general one; false when neither opens. */
    public static boolean openOverlaySettings(Activity activity) {
        Intent own = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, getPackageUri(activity));
        if (startActivitySafely(activity, own)) {
            return true;
        }
        return startActivitySafely(activity, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
    }

    /** Starts the settings screen, falling back to the main settings screen, then to a message. */
    public static void startSettingsOrFallback(Context context, Intent intent) {
        if (startActivitySafely(context, intent) || startActivitySafely(context, new Intent(Settings.ACTION_SETTINGS))) {
            return;
        }
        Toast.makeText(context, R.string.not_found, Toast.LENGTH_LONG).show();
    }

    private static boolean startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Offers the three places where a lost permission is granted again: accessibility settings,
     * Do Not Disturb access and the app's own details (for restricted settings).
     */
    public static void showPermissionRecoveryDialog(Activity activity) {
        Dialog dialog = createDialog(activity, activity.getDrawable(R.drawable.sliders),
                activity.getString(R.string.permission_required),
                activity.getString(R.string.permission_recovery_message),
                activity.getString(R.string.permission_accessibility),
                activity.getString(R.string.dnd_access),
                activity.getString(R.string.permission_recovery_app_info), false);
        dialog.findViewById(R.id.yesButton).setOnClickListener(new SettingsDialogClickListener((byte) 0, activity, dialog));
        dialog.findViewById(R.id.noButton).setOnClickListener(new SettingsDialogClickListener((byte) 1, activity, dialog));
        dialog.findViewById(R.id.neutralButton).setOnClickListener(new SettingsDialogClickListener((byte) 2, activity, dialog));
        dialog.show();
        styleDialogButtons(dialog);
    }

    /**
     * Where an overlay preview can be attached: the window manager, the display id and whether
     * the overlay permission is there. Null without the permission.
     */
    public static AnchorState getOverlayTarget(Context context) {
        if (context == null || !Settings.canDrawOverlays(context)) {
            return null;
        }
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }
        return new AnchorState(wm, wm.getDefaultDisplay().getDisplayId(), true);
    }

    // ---------------------------------------------------------------------------------------
    // Small value helpers
    // ---------------------------------------------------------------------------------------

    public static boolean isDarkTheme(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Fills each "%s" with the next argument; arguments left over are appended in square
     * brackets, so a wrong template still shows every value.
     */
    public static String formatTemplate(String template, Object... args) {
        String text = String.valueOf(template);
        if (args == null) {
            args = new Object[]{"(Object[])null"};
        }
        StringBuilder builder = new StringBuilder(text.length() + 16 * args.length);
        int start = 0;
        int index = 0;
        while (index < args.length) {
            int at = text.indexOf("%s", start);
            if (at == -1) {
                break;
            }
            builder.append(text, start, at).append(args[index++]);
            start = at + 2;
        }
        builder.append(text, start, text.length());
        if (index < args.length) {
            builder.append(" [").append(args[index++]);
            while (index < args.length) {
                builder.append(", ").append(args[index++]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /** Perlin's smootherstep of t clamped to 0..1: 6t^5 - 15t^4 + 10t^3. */
    public static float smootherStep(float t) {
        float x = Math.max(0.0f, Math.min(1.0f, t));
        return x * x * x * (x * (x * 6.0f - 15.0f) + 10.0f);
    }

    /**
     * Maps a level to its linked slider: multiplied by scale (forward) or divided by it, rounded
     * and kept within 0..max.
     */
    public static int scaleVolumeLevel(float scale, int value, int max, boolean forward) {
        float factor = scale <= 0.0f ? 1.0f : scale;
        int scaled = Math.round(forward ? value * factor : value / factor);
        return Math.max(0, Math.min(max, scaled));
    }

    /** The panel opening animation styles: 0 fluid, 1 wobble, 2 drop in, 3 swirl, 4 grow/shrink, 5 tetris, 6 bounce. */
    public static boolean isAnimatedMode(int style) {
        return style >= 0 && style <= 6;
    }

    /** Styles other than fluid are pro styles ("panel_animations"). */
    public static boolean isTelephonyMode(int style) {
        return style != 0 && isAnimatedMode(style);
    }

    /** True for a pro animation style (a preset using it needs "panel_animations"). */
    public static boolean isAnimationStyleSupported(int style) {
        return isTelephonyMode(style);
    }

    /** True for a style open to everyone. */
    public static boolean isAnimationStyleAvailable(int style) {
        return isAnimatedMode(style) && !isTelephonyMode(style);
    }

    /** The opening animation intensity in percent, 0..200 (100 when unset). */
    public static int getAnimationIntensity(SharedPreferences prefs) {
        int value = prefs == null ? 100 : prefs.getInt("panelAnimationIntensity", 100);
        return Math.max(0, Math.min(200, value));
    }

    /** Icons merge only into a fill slider wide enough for them (fill width 60 or more), unless they stand alone. */
    public static boolean canMergeIcons(int fillWidth, boolean fillStyle, boolean splitIcons) {
        return !splitIcons && fillStyle && fillWidth >= 60;
    }

    public static boolean isVolumeWarningNeeded(int fillWidth, boolean fillStyle, boolean splitIcons) {
        return canMergeIcons(fillWidth, fillStyle, splitIcons);
    }

    /**
     * Space on each side of a shortcut: with merged shortcuts half of both margins (none when the
     * panel is merged too), otherwise the larger margin.
     */
    public static int computeSteps(int startMargin, int endMargin, boolean mergePanel, boolean mergeShortcuts) {
        if (mergeShortcuts) {
            return mergePanel ? 0 : Math.max(0, (startMargin + endMargin) / 2);
        }
        return Math.max(0, Math.max(startMargin, endMargin));
    }

    public static boolean isValidRingerMode(int mode) {
        return mode == AudioManager.RINGER_MODE_SILENT || mode == AudioManager.RINGER_MODE_VIBRATE
                || mode == AudioManager.RINGER_MODE_NORMAL;
    }

    public static boolean isVibrateOrSilent(int mode) {
        return mode == AudioManager.RINGER_MODE_SILENT || mode == AudioManager.RINGER_MODE_VIBRATE;
    }

    /** 0 manual, 1 automatic. */
    public static boolean isValidBrightnessMode(int mode) {
        return mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL || mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /** The stream type for a profile stream name; -1 for brightness and unknown names. */
    public static int streamTypeForName(String name) {
        for (int i = 0; i < streamNames.length; i++) {
            if (streamNames[i].equals(name)) {
                return STREAM_TYPES[i];
            }
        }
        return -1;
    }

    /** Keeps a level within the stream's range. */
    public static int clampStreamVolume(AudioManager audioManager, int stream, int level) {
        int max = audioManager.getStreamMaxVolume(stream);
        int min = Build.VERSION.SDK_INT >= 28 ? audioManager.getStreamMinVolume(stream) : 0;
        return Math.max(min, Math.min(max, level));
    }

    /**
     * The level to store for a profile stream: the requested level within the stream's range, or
     * the current level when none is requested. Brightness is kept within 0..255.
     */
    public static int getStreamLevel(SharedPreferences prefs, String name, Integer level, AudioManager audioManager, int type) {
        if (type < 0) {
            int value = level != null ? level : 128;
            return Math.max(0, Math.min(255, value));
        }
        if (audioManager == null) {
            return level != null ? Math.max(0, level) : 0;
        }
        int value = level != null ? level : audioManager.getStreamVolume(type);
        return clampStreamVolume(audioManager, type, value);
    }

    // ---------------------------------------------------------------------------------------
    // Call mute and brightness
    // ---------------------------------------------------------------------------------------

    /** Whether the microphone (the call's outgoing audio) is muted; null when it cannot be read. */
    public static Boolean getCallMuteState(AudioManager audioManager) {
        if (audioManager == null) {
            return null;
        }
        try {
            return audioManager.isMicrophoneMute();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Boolean isCallMuted(AudioManager audioManager) {
        return getCallMuteState(audioManager);
    }

    /** Mutes or unmutes the microphone; true when the new state reads back. */
    public static boolean setCallMute(AudioManager audioManager, boolean muted) {
        if (audioManager == null) {
            return false;
        }
        try {
            audioManager.setMicrophoneMute(muted);
            return audioManager.isMicrophoneMute() == muted;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean setCallMuted(AudioManager audioManager, boolean muted) {
        return setCallMute(audioManager, muted);
    }

    /** Switches automatic brightness on or off, when system settings may be written. */
    public static void toggleAutoBrightness(Context context) {
        if (context == null || !Settings.System.canWrite(context)) {
            return;
        }
        try {
            int mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                            ? Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL : Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } catch (RuntimeException e) {
            Log.w("ProfileUtils", "Unable to change brightness mode", e);
        }
    }

    /** The horizontal panel's brightness icon (PanelActionClickListener 19): switches automatic brightness, as its twins do. */
    public static void prepareBrightnessChange(Context context) {
        toggleAutoBrightness(context);
    }

    // ---------------------------------------------------------------------------------------
    // Dialogs
    // ---------------------------------------------------------------------------------------

    /**
     * The app's dialog: icon, title, a message (HTML) and up to three buttons (yesButton,
     * noButton, neutralButton; a null text hides the button). destructive tints the yes button
     * red. The caller sets the click listeners and shows it.
     */
    public static Dialog createDialog(Context context, Drawable icon, String title, String message,
                                      String yes, String no, String neutral, boolean destructive) {
        Dialog dialog = newDialog(context);
        View root = dialog.findViewById(R.id.dialogRoot);
        TextView messageView = root.findViewById(R.id.dialogMessage);
        if (message != null) {
            messageView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
        } else {
            messageView.setVisibility(View.GONE);
        }
        bindHeaderAndButtons(context, root, icon, title, yes, no, neutral, destructive);
        ScrollView scrollView = root.findViewById(R.id.dialogScroll);
        LinearLayout body = root.findViewById(R.id.dialogBody);
        dialog.setOnShowListener(new DialogScrollListener(context, dialog, scrollView, body, (byte) 0));
        return dialog;
    }

    /** Same as {@link #createDialog}, but the prompt is not dismissed by touching outside it. */
    public static Dialog createPromptDialog(Context context, Drawable icon, String title, String message,
                                            String yes, String no, String neutral, boolean destructive) {
        Dialog dialog = createDialog(context, icon, title, message, yes, no, neutral, destructive);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** The app's dialog with a custom content view that scrolls when taller than the screen allows. */
    public static Dialog createScrollDialog(Context context, Drawable icon, String title, View content, String yes, String no) {
        Dialog dialog = newDialog(context);
        View root = dialog.findViewById(R.id.dialogRoot);
        root.findViewById(R.id.dialogMessage).setVisibility(View.GONE);
        LinearLayout body = root.findViewById(R.id.dialogBody);
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        body.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bindHeaderAndButtons(context, root, icon, title, yes, no, null, false);
        ScrollView scrollView = root.findViewById(R.id.dialogScroll);
        dialog.setOnShowListener(new DialogScrollListener(context, dialog, scrollView, body, (byte) 1));
        return dialog;
    }

    private static Dialog newDialog(Context context) {
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        View root = LayoutInflater.from(context).inflate(R.layout.app_dialog, null);
        GradientDrawable background = new GradientDrawable();
        background.setColor(themeColor(context, android.R.attr.colorBackground, isDarkTheme(context) ? 0xFF202124 : Color.WHITE));
        background.setCornerRadius(dpToPx(context, 20));
        root.setBackground(background);
        dialog.setContentView(root);
        return dialog;
    }

    private static void bindHeaderAndButtons(Context context, View root, Drawable icon, String title,
                                             String yes, String no, String neutral, boolean destructive) {
        ImageView iconView = root.findViewById(R.id.dialogIcon);
        if (icon != null) {
            iconView.setImageDrawable(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
        TextView titleView = root.findViewById(R.id.dialogTitle);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        setButton(root.findViewById(R.id.yesButton), yes);
        setButton(root.findViewById(R.id.noButton), no);
        setButton(root.findViewById(R.id.neutralButton), neutral);
        int accent = themeColor(context, android.R.attr.colorAccent, 0xFF2196F3);
        ((TextView) root.findViewById(R.id.yesButton)).setTextColor(destructive ? 0xFFE53935 : accent);
        ((TextView) root.findViewById(R.id.noButton)).setTextColor(accent);
        ((TextView) root.findViewById(R.id.neutralButton)).setTextColor(accent);
    }

    private static void setButton(View view, String text) {
        TextView button = (TextView) view;
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private static int themeColor(Context context, int attr, int fallback) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, fallback);
        } finally {
            array.recycle();
        }
    }

    /** After show: the dialog takes 90% of the screen width, at most 420dp. */
    public static void styleDialogButtons(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        Context context = dialog.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = Math.min(Math.round(metrics.widthPixels * 0.9f), Math.round(dpToPx(context, 420)));
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Limits the scrolling part so the whole dialog fits in 85% of the screen height; shorter
     * content keeps its own height.
     */
    public static void fitDialogHeight(Context context, Dialog dialog, ScrollView scrollView, LinearLayout layout) {
        if (scrollView == null || layout == null) {
            return;
        }
        styleDialogButtons(dialog);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = scrollView.getWidth() > 0 ? scrollView.getWidth() : Math.round(metrics.widthPixels * 0.9f);
        layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int content = layout.getMeasuredHeight();
        View root = dialog.findViewById(R.id.dialogRoot);
        int chrome = root != null && root.getHeight() > 0 ? Math.max(0, root.getHeight() - scrollView.getHeight()) : 0;
        int limit = Math.max(Math.round(dpToPx(context, 96)), Math.round(metrics.heightPixels * 0.85f) - chrome);
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        int height = content > limit ? limit : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (params != null && params.height != height) {
            params.height = height;
            scrollView.setLayoutParams(params);
        }
    }

    public static void resizeDialog(Context context, Dialog dialog, ScrollView scrollView, LinearLayout layout) {
        fitDialogHeight(context, dialog, scrollView, layout);
    }

    /** Raised views under the given one cast their shadows in the theme's accent colour. */
    public static void setShadowColors(Context context, View view) {
        if (view == null || Build.VERSION.SDK_INT < 28) {
            return;
        }
        int accent = themeColor(context, android.R.attr.colorAccent, Color.BLACK);
        applyShadowColor(view, accent);
    }

    private static void applyShadowColor(View view, int color) {
        view.setOutlineAmbientShadowColor(color);
        view.setOutlineSpotShadowColor(color);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyShadowColor(group.getChildAt(i), color);
            }
        }
    }

    /** Pads the view by the system bars so content drawn edge to edge stays clear of them. */
    public static void applyInsets(Activity activity, View view) {
        if (view == null) {
            return;
        }
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            if (Build.VERSION.SDK_INT >= 30) {
                android.graphics.Insets bars = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
                v.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom);
            } else {
                v.setPadding(left + insets.getSystemWindowInsetLeft(), top + insets.getSystemWindowInsetTop(),
                        right + insets.getSystemWindowInsetRight(), bottom + insets.getSystemWindowInsetBottom());
            }
            return insets;
        });
        view.requestApplyInsets();
    }

    // ---------------------------------------------------------------------------------------
    // Animations and panel rows
    // ---------------------------------------------------------------------------------------

    /**
     * Reveals the view with a circle growing from one edge (0 top, 1 bottom, 2 left, 3 right),
     * or shrinking into it when reverse. A tint with alpha fades out over the view meanwhile.
     */
    public static void playRevealAnimation(final View view, int tint, long duration, int edge, boolean reverse) {
        if (view == null || !view.isAttachedToWindow() || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        int cx = edge == 2 ? 0 : edge == 3 ? w : w / 2;
        int cy = edge == 0 ? 0 : edge == 1 ? h : h / 2;
        float radius = (float) Math.hypot(Math.max(cx, w - cx), Math.max(cy, h - cy));
        Animator reveal = ViewAnimationUtils.createCircularReveal(view, cx, cy, reverse ? radius : 0f, reverse ? 0f : radius);
        reveal.setDuration(Math.max(0L, duration));
        reveal.setInterpolator(reverse ? new AccelerateInterpolator() : new DecelerateInterpolator());
        if (Color.alpha(tint) != 0) {
            final ColorDrawable overlay = new ColorDrawable(tint);
            view.getOverlay().add(overlay);
            overlay.setBounds(0, 0, w, h);
            ValueAnimator fade = ValueAnimator.ofInt(Color.alpha(tint), 0);
            fade.setDuration(Math.max(0L, duration));
            fade.addUpdateListener(a -> overlay.setAlpha((Integer) a.getAnimatedValue()));
            fade.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.getOverlay().remove(overlay);
                }
            });
            fade.start();
        }
        reveal.start();
    }

    /** How long the anchor fades: a third of the duration plus the start offset, at most the duration. */
    public static long scaleAnimationDuration(int startOffset, long duration) {
        long total = Math.max(0L, duration);
        return Math.min(total, total / 3 + Math.max(0, startOffset));
    }

    /**
     * Fades the container and the extra views out while moving them by factor of their size
     * (mode 0 up, 1 down, 2 left, 3 right), starting after startOffset. onEnd runs when the set
     * ends; a cancel puts the views back instead.
     */
    public static AnimatorSet animateOutViews(FrameLayout container, ArrayList views, int mode, long duration,
                                              int startOffset, float factor, Runnable onEnd) {
        ArrayList<View> targets = new ArrayList<>();
        if (container != null) {
            targets.add(container);
        }
        if (views != null) {
            for (Object item : views) {
                if (item instanceof View && item != container) {
                    targets.add((View) item);
                }
            }
        }
        ArrayList<Animator> animators = new ArrayList<>();
        for (View view : targets) {
            animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0.0f));
            if (mode == 0 || mode == 1) {
                float distance = view.getHeight() * factor * (mode == 0 ? -1 : 1);
                animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), distance));
            } else if (mode == 2 || mode == 3) {
                float distance = view.getWidth() * factor * (mode == 2 ? -1 : 1);
                animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.getTranslationX(), distance));
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(Math.max(0L, duration));
        set.setStartDelay(Math.max(0, startOffset));
        set.setInterpolator(new AccelerateInterpolator());
        set.addListener(new ViewAnimatorListener4(container, views, onEnd));
        set.start();
        return set;
    }

    /** Stops the anchor's and the views' animations and puts them back at rest, fully shown. */
    public static void resetViewAndList(View anchor, ArrayList views) {
        if (anchor != null) {
            resetView(anchor);
        }
        resetViews(views);
    }

    public static void resetViews(ArrayList views) {
        if (views == null) {
            return;
        }
        for (Object item : views) {
            if (item instanceof View) {
                resetView((View) item);
            }
        }
    }

    private static void resetView(View view) {
        view.animate().cancel();
        view.setAlpha(1.0f);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setRotation(0.0f);
    }

    /** Takes the listed row views out of the container. */
    public static void removeRowViews(View container, ArrayList rows) {
        if (!(container instanceof ViewGroup) || rows == null) {
            return;
        }
        ViewGroup group = (ViewGroup) container;
        for (Object item : rows) {
            if (item instanceof View && ((View) item).getParent() == group) {
                group.removeView((View) item);
            }
        }
    }

    public static void clearRowList(ArrayList rows) {
        if (rows != null) {
            rows.clear();
        }
    }

    /**
     * Lets view models of an androidx owner get a SavedStateHandle. Owners of other kinds keep
     * their own saved state and need nothing here.
     */
    public static void attachSavedStateHandles(Object owner) {
        if (owner instanceof androidx.savedstate.SavedStateRegistryOwner && owner instanceof androidx.lifecycle.ViewModelStoreOwner) {
            enableHandles(owner);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends androidx.savedstate.SavedStateRegistryOwner & androidx.lifecycle.ViewModelStoreOwner> void enableHandles(Object owner) {
        SavedStateHandleSupport.enableSavedStateHandles((T) owner);
    }

    // ---------------------------------------------------------------------------------------
    // Font files (emoji font loading)
    // ---------------------------------------------------------------------------------------

    /** A new, not yet existing file in the cache directory; null when none could be chosen. */
    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                // try the next name
            }
        }
        return null;
    }

    /** Copies a raw resource into the file; false when reading or writing fails. */
    public static boolean writeRawResource(File file, Resources resources, int resId) {
        InputStream in = null;
        try {
            in = resources.openRawResource(resId);
            java.io.FileOutputStream out = new java.io.FileOutputStream(file, false);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e("ProfileUtils", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Maps the font at the uri read-only; null when it cannot be opened. */
    public static MappedByteBuffer mapFileReadOnly(Context context, Uri uri) {
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r", null)) {
            if (pfd == null) {
                return null;
            }
            try (FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel channel = in.getChannel();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Reads the emoji metadata from a font: the "Emji" entry of the font's "meta" table holds a
     * flatbuffer MetadataList.
     */
    public static MetadataList readFontMetadata(ByteBuffer font) throws IOException {
        ByteBuffer buffer = font.duplicate();
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.position(4);
        int numTables = buffer.getShort() & 0xFFFF;
        if (numTables > 100) {
            throw new IOException("Cannot read metadata.");
        }
        buffer.position(buffer.position() + 6);
        long metaOffset = -1;
        for (int i = 0; i < numTables; i++) {
            int tag = buffer.getInt();
            buffer.getInt();
            long offset = buffer.getInt() & 0xFFFFFFFFL;
            buffer.getInt();
            if (tag == 0x6D657461) { // 'meta'
                metaOffset = offset;
                break;
            }
        }
        if (metaOffset < 0) {
            throw new IOException("Cannot read metadata.");
        }
        buffer.position((int) metaOffset + 12);
        long count = buffer.getInt() & 0xFFFFFFFFL;
        for (long i = 0; i < count; i++) {
            int tag = buffer.getInt();
            long dataOffset = buffer.getInt() & 0xFFFFFFFFL;
            buffer.getInt();
            if (tag == 0x456D6A69) { // 'Emji'
                ByteBuffer data = font.duplicate();
                data.position((int) (metaOffset + dataOffset));
                return MetadataList.getRootAsMetadataList(data.slice());
            }
        }
        throw new IOException("Cannot read metadata.");
    }

    // ---------------------------------------------------------------------------------------
    // Audio profiles: keys
    // ---------------------------------------------------------------------------------------

    /** Prefix of a bucket's own levels: "appProfileBucketProfile_" + bucket + "_". */
    public static String profilePrefix(String bucket) {
        return PROFILE_PREFIX + bucket + "_";
    }

    /** Prefix of a bucket's meta data (exists, label, updatedAt, useAppLevels). */
    public static String profileBucketMetaKey(String bucket) {
        return META_PREFIX + bucket + "_";
    }

    /** Prefix of one app's own levels inside a bucket. */
    public static String overridePrefix(String bucket, String packageName) {
        return OVERRIDE_PREFIX + bucket + "_" + packageName + "_";
    }

    public static String buildOverridePrefix(String bucket, String packageName) {
        return overridePrefix(bucket, packageName);
    }

    public static String packageProfilePrefix(String bucket, String packageName) {
        return overridePrefix(bucket, packageName);
    }

    public static String buildProfilePrefix(String bucket, String packageName) {
        return overridePrefix(bucket, packageName);
    }

    /** The "bucket|package" token stored as lastAppliedProfilePackage. */
    public static String profilePackageKey(String bucket, String packageName) {
        return bucket + "|" + packageName;
    }

    public static String deriveDragDoubleToken(String bucket, String packageName) {
        return profilePackageKey(bucket, packageName);
    }

    public static boolean isStreamKey(String key, String prefix) {
        return key != null && prefix != null && key.startsWith(prefix);
    }

    /** Bucket keys are lowercase slugs: letters and digits in dash-separated runs, at most 64 chars. */
    public static boolean isValidProfileKey(String key) {
        return key != null && key.length() <= 64 && PROFILE_KEY.matcher(key).matches();
    }

    public static boolean isValidPackageName(String packageName) {
        return packageName != null && packageName.length() <= 255 && PACKAGE_NAME.matcher(packageName).matches();
    }

    /** An app an override can be saved for. */
    public static boolean isValidBucket(String packageName) {
        return isValidPackageName(packageName);
    }

    /** The built-in profile, which always exists and cannot be renamed or deleted. */
    public static boolean isKnownProfile(String bucket) {
        return DEFAULT_BUCKET.equals(bucket);
    }

    // ---------------------------------------------------------------------------------------
    // Audio profiles: state
    // ---------------------------------------------------------------------------------------

    public static boolean profileExists(SharedPreferences prefs, String bucket) {
        if (prefs == null || !isValidProfileKey(bucket)) {
            return false;
        }
        return isKnownProfile(bucket) || prefs.getBoolean(profileBucketMetaKey(bucket) + "exists", false)
                || prefs.getBoolean(profilePrefix(bucket) + "exists", false);
    }

    /** Whether the bucket sets this stream ("media", "ring", ..., "brightness"). */
    public static boolean isManaged(SharedPreferences prefs, String bucket, String name) {
        return prefs != null && prefs.getBoolean(profilePrefix(bucket) + name + "_managed", false);
    }

    /** Whether the app has its own level for this stream in the bucket. */
    public static boolean hasProfileOverride(SharedPreferences prefs, String bucket, String packageName, String name) {
        return prefs != null && isValidPackageName(packageName)
                && prefs.getBoolean(overridePrefix(bucket, packageName) + name + "_override", false);
    }

    /** Whether the bucket uses app levels and the app has its own levels in it. */
    public static boolean hasAppLevels(SharedPreferences prefs, String bucket, String packageName) {
        return isUsingAppLevels(prefs, bucket) && isValidPackageName(packageName)
                && prefs.getBoolean(overridePrefix(bucket, packageName) + "exists", false);
    }

    /** True when the bucket's own levels set something. */
    public static boolean isBucketEnabled(SharedPreferences prefs, String bucket) {
        if (prefs == null || bucket == null) {
            return false;
        }
        for (String name : streamNames) {
            if (isManaged(prefs, bucket, name)) {
                return true;
            }
        }
        return prefs.contains(profilePrefix(bucket) + "ringerMode");
    }

    /** Whether apps may have their own levels in the bucket. */
    public static boolean isUsingAppLevels(SharedPreferences prefs, String bucket) {
        return prefs != null && prefs.getBoolean(profileBucketMetaKey(bucket) + "useAppLevels", false);
    }

    public static boolean isUsingAppLevelsForActive(SharedPreferences prefs) {
        return isUsingAppLevels(prefs, getActiveProfileBucket(prefs));
    }

    public static String getActiveProfileBucket(SharedPreferences prefs) {
        String bucket = prefs == null ? null : prefs.getString(ACTIVE_BUCKET_KEY, DEFAULT_BUCKET);
        return isValidProfileKey(bucket) ? bucket : DEFAULT_BUCKET;
    }

    public static String getCurrentProfile(SharedPreferences prefs) {
        return getActiveProfileBucket(prefs);
    }

    /** Makes the bucket the active one; the applied marker is dropped so it is applied again. */
    public static boolean setActiveProfileBucket(SharedPreferences prefs, String bucket) {
        if (prefs == null || !isValidProfileKey(bucket)) {
            return false;
        }
        return prefs.edit().putString(ACTIVE_BUCKET_KEY, bucket).remove(LAST_APPLIED_KEY).commit();
    }

    public static boolean isPerAppProfilesEnabled(SharedPreferences prefs) {
        return prefs != null && prefs.getBoolean(ENABLED_KEY, false);
    }

    public static boolean isAudioProfilesEnabled(SharedPreferences prefs) {
        return isPerAppProfilesEnabled(prefs);
    }

    /** 0 off, 1 the bucket's own levels, 2 with per-app levels. */
    public static int getPerAppProfilesMode(SharedPreferences prefs) {
        if (!isPerAppProfilesEnabled(prefs)) {
            return 0;
        }
        return isUsingAppLevelsForActive(prefs) ? 2 : 1;
    }

    public static boolean isProfileShortcutShown(SharedPreferences prefs) {
        return prefs != null && prefs.getBoolean("showProfileShortcut", false);
    }

    public static boolean shouldApplyAppProfiles(SharedPreferences prefs) {
        return isPerAppProfilesEnabled(prefs) && isUsingAppLevelsForActive(prefs);
    }

    /** True when the levels of an app (its override in the active bucket) are what was applied last. */
    public static boolean isCurrentProfileActive(SharedPreferences prefs) {
        if (prefs == null) {
            return false;
        }
        String packageName = prefs.getString("lastProfilePackage", "");
        String bucket = getActiveProfileBucket(prefs);
        return !packageName.isEmpty() && bucket.equals(prefs.getString("lastProfileBucket", DEFAULT_BUCKET))
                && isUsingAppLevels(prefs, bucket);
    }

    /** The active bucket has something to apply: its own levels or, with app levels on, an app override. */
    public static boolean hasActiveProfile(SharedPreferences prefs) {
        String bucket = getActiveProfileBucket(prefs);
        return profileExists(prefs, bucket) && (isBucketEnabled(prefs, bucket)
                || (isUsingAppLevels(prefs, bucket) && !collectOverridePackages(prefs, bucket).isEmpty()));
    }

    /** Whether any profile stores levels at all. */
    public static boolean hasBucketEntries(SharedPreferences prefs) {
        if (prefs == null) {
            return false;
        }
        for (String key : prefs.getAll().keySet()) {
            if (key != null && (key.startsWith(PROFILE_PREFIX) || key.startsWith(OVERRIDE_PREFIX)) && key.endsWith("_managed")
                    && prefs.getBoolean(key, false)) {
                return true;
            }
        }
        return false;
    }

    /** Whether an app override can be saved for this app in the bucket. */
    public static boolean isBucketApplicable(Context context, SharedPreferences prefs, String bucket, String packageName) {
        return context != null && isValidPackageName(packageName) && !packageName.equals(context.getPackageName())
                && profileExists(prefs, bucket) && isUsingAppLevels(prefs, bucket);
    }

    public static String getProfileLabel(Context context, SharedPreferences prefs, String bucket) {
        if (isKnownProfile(bucket) || prefs == null) {
            String label = prefs == null ? "" : prefs.getString(profileBucketMetaKey(DEFAULT_BUCKET) + "label", "");
            return label.isEmpty() ? context.getString(R.string.system_default) : label;
        }
        String label = prefs.getString(profileBucketMetaKey(bucket) + "label", "");
        return label.isEmpty() ? bucket : label;
    }

    public static String getActiveProfileName(Context context, SharedPreferences prefs) {
        return getProfileLabel(context, prefs, getActiveProfileBucket(prefs));
    }

    /** The label of the app whose levels were applied last. */
    public static String getProfileTitle(Context context, SharedPreferences prefs) {
        if (prefs == null) {
            return "";
        }
        String label = prefs.getString("lastProfileLabel", "");
        if (!label.isEmpty()) {
            return label;
        }
        String packageName = prefs.getString("lastProfilePackage", "");
        return packageName.isEmpty() ? "" : getAppLabel(context, packageName);
    }

    /** An override's stored label, else the given one, else the package name. */
    public static String resolveLabel(String fallback, SharedPreferences prefs, String bucket, String packageName) {
        String stored = prefs == null ? "" : prefs.getString(overridePrefix(bucket, packageName) + "label", "");
        if (!stored.isEmpty()) {
            return stored;
        }
        return fallback != null && !fallback.isEmpty() ? fallback : String.valueOf(packageName);
    }

    public static boolean isThirdPartyApp(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    public static String getAppLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            CharSequence label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
            return label != null ? label.toString() : packageName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return packageName;
        }
    }

    /** The icon of the app whose levels are applied, or the profiles icon. */
    public static Drawable getProfileIcon(Context context, SharedPreferences prefs) {
        String packageName = prefs == null ? "" : prefs.getString("lastProfilePackage", "");
        if (!packageName.isEmpty()) {
            try {
                return context.getPackageManager().getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            }
        }
        return context.getDrawable(R.drawable.ic_profiles_black_24dp);
    }

    /** The default profile first, then every saved profile by label. */
    public static List<AudioProfile> listProfiles(Context context, SharedPreferences prefs) {
        ArrayList<AudioProfile> list = new ArrayList<>();
        if (prefs == null) {
            return list;
        }
        String active = getActiveProfileBucket(prefs);
        TreeSet<String> buckets = new TreeSet<>();
        String existsSuffix = "_exists";
        for (String key : prefs.getAll().keySet()) {
            if (key != null && key.startsWith(META_PREFIX) && key.endsWith(existsSuffix)) {
                String bucket = key.substring(META_PREFIX.length(), key.length() - existsSuffix.length());
                if (!isKnownProfile(bucket) && profileExists(prefs, bucket)) {
                    buckets.add(bucket);
                }
            }
        }
        list.add(new AudioProfile(DEFAULT_BUCKET, getProfileLabel(context, prefs, DEFAULT_BUCKET), DEFAULT_BUCKET.equals(active),
                collectOverridePackages(prefs, DEFAULT_BUCKET).size()));
        ArrayList<AudioProfile> saved = new ArrayList<>();
        for (String bucket : buckets) {
            saved.add(new AudioProfile(bucket, getProfileLabel(context, prefs, bucket), bucket.equals(active),
                    collectOverridePackages(prefs, bucket).size()));
        }
        Collections.sort(saved, (a, b) -> a.label.compareToIgnoreCase(b.label));
        list.addAll(saved);
        return list;
    }

    /** The apps with their own levels in the bucket. */
    public static List<String> getAppsForBucket(Context context, SharedPreferences prefs, String bucket) {
        return new ArrayList<>(collectOverridePackages(prefs, bucket));
    }

    private static Set<String> collectOverridePackages(SharedPreferences prefs, String bucket) {
        TreeSet<String> packages = new TreeSet<>();
        if (prefs == null || bucket == null) {
            return packages;
        }
        String prefix = OVERRIDE_PREFIX + bucket + "_";
        String suffix = "_exists";
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String key = entry.getKey();
            if (key != null && key.startsWith(prefix) && key.endsWith(suffix) && Boolean.TRUE.equals(entry.getValue())) {
                String packageName = key.substring(prefix.length(), key.length() - suffix.length());
                if (isValidPackageName(packageName)) {
                    packages.add(packageName);
                }
            }
        }
        return packages;
    }

    // ---------------------------------------------------------------------------------------
    // Audio profiles: editing
    // ---------------------------------------------------------------------------------------

    public static void markProfileUpdated(SharedPreferences.Editor editor, String bucket) {
        editor.putLong(profileBucketMetaKey(bucket) + "updatedAt", System.currentTimeMillis());
    }

    /** Writes a value of any preference type. */
    @SuppressWarnings("unchecked")
    public static void putObject(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else if (value == null) {
            editor.remove(key);
        }
    }

    /** Puts the key back as it was in the snapshot, or removes it when it was absent. */
    public static void putOrRemovePref(SharedPreferences.Editor editor, Map<String, ?> snapshot, String key) {
        if (snapshot != null && snapshot.containsKey(key)) {
            putObject(editor, key, snapshot.get(key));
        } else {
            editor.remove(key);
        }
    }

    /**
     * Commits a profile edit. When the commit fails, every key under the prefix, the bucket's
     * meta keys and the applied marker are put back from the snapshot and false is returned.
     * A successful edit of a bucket's own levels (standard) drops the cached applied state.
     */
    public static boolean commitOrFallback(SharedPreferences prefs, SharedPreferences.Editor editor, Map snapshot,
                                           String prefix, String bucket, boolean standard) {
        if (prefs == null || editor == null) {
            return false;
        }
        if (editor.commit()) {
            if (standard) {
                reset();
            }
            return true;
        }
        String metaPrefix = profileBucketMetaKey(bucket);
        SharedPreferences.Editor rollback = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (isStreamKey(key, prefix) || isStreamKey(key, metaPrefix)) {
                rollback.remove(key);
            }
        }
        if (snapshot != null) {
            for (Object item : snapshot.entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                String key = (String) entry.getKey();
                if (isStreamKey(key, prefix) || isStreamKey(key, metaPrefix)) {
                    putObject(rollback, key, entry.getValue());
                }
            }
        }
        putOrRemovePref(rollback, snapshot, LAST_APPLIED_KEY);
        rollback.commit();
        return false;
    }

    /** Commits; when that fails, the named keys are put back from the snapshot and false is returned. */
    public static boolean commitOrPutKeys(SharedPreferences prefs, SharedPreferences.Editor editor, Map snapshot, String... keys) {
        if (prefs == null || editor == null) {
            return false;
        }
        if (editor.commit()) {
            return true;
        }
        SharedPreferences.Editor rollback = prefs.edit();
        for (String key : keys) {
            putOrRemovePref(rollback, snapshot, key);
        }
        rollback.commit();
        return false;
    }

    /**
     * Queues a stream level under prefix (kept within the stream's range). For an app override,
     * the mute state is taken from the bucket's own levels (basePrefix) when the override has none.
     */
    public static void storeStreamVolume(Context context, SharedPreferences prefs, SharedPreferences.Editor editor, String prefix,
                                         String basePrefix, String name, int level, AudioManager audioManager) {
        int type = streamTypeForName(name);
        editor.putInt(prefix + name, getStreamLevel(prefs, name, level, audioManager, type));
        if (basePrefix != null && type >= 0 && prefs != null && !prefs.contains(prefix + name + "_muted")) {
            editor.putBoolean(prefix + name + "_muted", prefs.getBoolean(basePrefix + name + "_muted", false));
        }
    }

    /** Locks or unlocks one stream of the bucket at the given level (kept within 0..limit). */
    public static boolean saveBucketLock(SharedPreferences prefs, String bucket, String name, boolean locked, int level, int limit) {
        if (prefs == null || !isValidProfileKey(bucket) || !profileExists(prefs, bucket)
                || streamTypeForName(name) < 0 || !isManaged(prefs, bucket, name)) {
            return false;
        }
        String prefix = profilePrefix(bucket);
        Map<String, ?> snapshot = new java.util.HashMap<>(prefs.getAll());
        SharedPreferences.Editor editor = prefs.edit().putBoolean(prefix + name + "_locked", locked)
                .putLong(prefix + "updatedAt", System.currentTimeMillis()).remove(LAST_APPLIED_KEY);
        if (locked) {
            editor.putInt(prefix + name + "_lockedLevel", Math.max(0, Math.min(limit, level)));
        } else {
            editor.remove(prefix + name + "_lockedLevel");
        }
        markProfileUpdated(editor, bucket);
        return commitOrFallback(prefs, editor, snapshot, prefix, bucket, true);
    }

    /**
     * Stores the current volumes as the bucket's own levels: every stream it manages (all audio
     * streams when it manages none, or when manageAll).
     */
    public static boolean saveProfileSnapshot(Context context, SharedPreferences prefs, String bucket, AudioManager audioManager,
                                              boolean manageAll) {
        if (prefs == null || audioManager == null || !isValidProfileKey(bucket) || !profileExists(prefs, bucket)) {
            return false;
        }
        String prefix = profilePrefix(bucket);
        boolean any = false;
        for (String name : streamNames) {
            any |= streamTypeForName(name) >= 0 && isManaged(prefs, bucket, name);
        }
        Map<String, ?> snapshot = new java.util.HashMap<>(prefs.getAll());
        SharedPreferences.Editor editor = prefs.edit();
        for (String name : streamNames) {
            int type = streamTypeForName(name);
            if (type < 0 || (any && !manageAll && !isManaged(prefs, bucket, name))) {
                continue;
            }
            editor.putBoolean(prefix + name + "_managed", true)
                    .putInt(prefix + name, audioManager.getStreamVolume(type))
                    .putBoolean(prefix + name + "_muted", isStreamMuted(audioManager, type));
        }
        if (!any || manageAll || isManaged(prefs, bucket, "ring")) {
            editor.putInt(prefix + "ringerMode", audioManager.getRingerMode());
        }
        editor.putBoolean(prefix + "exists", true).putLong(prefix + "updatedAt", System.currentTimeMillis())
                .putBoolean(profileBucketMetaKey(bucket) + "exists", true).remove(LAST_APPLIED_KEY);
        markProfileUpdated(editor, bucket);
        return commitOrFallback(prefs, editor, snapshot, prefix, bucket, true);
    }

    /**
     * Stores the current volumes as the app's own levels in the bucket, for every stream the
     * bucket manages (all audio streams when it manages none).
     */
    public static boolean saveAppForProfile(Context context, SharedPreferences prefs, AudioManager audioManager, String bucket,
                                            String packageName) {
        return saveAppLevels(context, prefs, audioManager, bucket, packageName, null);
    }

    /** Saves the app's current levels into the active bucket, under the given label. */
    public static boolean switchToProfile(Context context, SharedPreferences prefs, AudioManager audioManager, String packageName,
                                          String label) {
        return saveAppLevels(context, prefs, audioManager, getActiveProfileBucket(prefs), packageName, label);
    }

    private static boolean saveAppLevels(Context context, SharedPreferences prefs, AudioManager audioManager, String bucket,
                                         String packageName, String label) {
        if (prefs == null || audioManager == null || !isValidPackageName(packageName) || !profileExists(prefs, bucket)) {
            return false;
        }
        String prefix = overridePrefix(bucket, packageName);
        boolean any = false;
        for (String name : streamNames) {
            any |= streamTypeForName(name) >= 0 && isManaged(prefs, bucket, name);
        }
        Map<String, ?> snapshot = new java.util.HashMap<>(prefs.getAll());
        SharedPreferences.Editor editor = prefs.edit();
        for (String name : streamNames) {
            int type = streamTypeForName(name);
            if (type < 0 || (any && !isManaged(prefs, bucket, name))) {
                continue;
            }
            editor.putBoolean(prefix + name + "_override", true)
                    .putInt(prefix + name, audioManager.getStreamVolume(type))
                    .putBoolean(prefix + name + "_muted", isStreamMuted(audioManager, type));
        }
        String shown = label != null && !label.isEmpty() ? label
                : resolveLabel(context != null ? getAppLabel(context, packageName) : null, prefs, bucket, packageName);
        editor.putBoolean(prefix + "exists", true).putString(prefix + "label", shown)
                .putLong(prefix + "updatedAt", System.currentTimeMillis()).remove(LAST_APPLIED_KEY);
        if (!isKnownProfile(bucket)) {
            markProfileUpdated(editor, bucket);
        }
        return commitOrFallback(prefs, editor, snapshot, prefix, bucket, false);
    }

    private static boolean isStreamMuted(AudioManager audioManager, int type) {
        try {
            return audioManager.isStreamMute(type);
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Audio profiles: applying
    // ---------------------------------------------------------------------------------------

    /**
     * Sets the bucket's own levels: each managed stream's volume and mute, its ringer mode and
     * brightness, and writes its stream locks. True when everything it sets was accepted; a
     * bucket that sets nothing succeeds.
     */
    public static boolean applyProfileState(Context context, SharedPreferences prefs, AudioManager audioManager, String bucket) {
        if (prefs == null || audioManager == null || !profileExists(prefs, bucket)) {
            return false;
        }
        synchronized (ProfileUtils.class) {
            generation++;
            applying = true;
            try {
                return applyLevels(context, prefs, audioManager, profilePrefix(bucket), "_managed", profilePrefix(bucket));
            } finally {
                applying = false;
            }
        }
    }

    /**
     * Writes the levels found under prefix: a stream counts when prefix + name + flagSuffix is
     * set. Brightness and the ringer mode come from the same prefix; locks from lockPrefix.
     */
    private static boolean applyLevels(Context context, SharedPreferences prefs, AudioManager audioManager, String prefix,
                                       String flagSuffix, String lockPrefix) {
        boolean ok = true;
        SharedPreferences.Editor locks = prefs.edit();
        boolean lockChanged = false;
        for (String name : streamNames) {
            int type = streamTypeForName(name);
            if (!prefs.getBoolean(prefix + name + flagSuffix, false)) {
                continue;
            }
            if (type < 0) {
                ok &= applyBrightness(context, prefs.getInt(prefix + name, -1), prefs.getInt(prefix + "brightnessMode", -1));
                continue;
            }
            try {
                int level = clampStreamVolume(audioManager, type, prefs.getInt(prefix + name, audioManager.getStreamVolume(type)));
                boolean muted = prefs.getBoolean(prefix + name + "_muted", false);
                if (muted) {
                    audioManager.adjustStreamVolume(type, AudioManager.ADJUST_MUTE, 0);
                } else {
                    if (audioManager.isStreamMute(type)) {
                        audioManager.adjustStreamVolume(type, AudioManager.ADJUST_UNMUTE, 0);
                    }
                    audioManager.setStreamVolume(type, level, 0);
                    ok &= audioManager.getStreamVolume(type) == level;
                }
            } catch (RuntimeException e) {
                ok = false;
            }
            if (prefs.getBoolean(lockPrefix + name + "_locked", false)) {
                locks.putBoolean("streamLockEnabled_" + type, true)
                        .putInt("streamLockLevel_" + type, prefs.getInt(lockPrefix + name + "_lockedLevel", prefs.getInt(prefix + name, 0)));
                lockChanged = true;
            }
        }
        if (prefs.contains(prefix + "ringerMode")) {
            int mode = prefs.getInt(prefix + "ringerMode", AudioManager.RINGER_MODE_NORMAL);
            if (isValidRingerMode(mode)) {
                try {
                    if (audioManager.getRingerMode() != mode) {
                        audioManager.setRingerMode(mode);
                    }
                    ok &= audioManager.getRingerMode() == mode;
                } catch (RuntimeException e) {
                    ok = false;
                }
            }
        }
        if (lockChanged) {
            locks.apply();
        }
        return ok;
    }

    private static boolean applyBrightness(Context context, int level, int mode) {
        if (context == null || !Settings.System.canWrite(context)) {
            return false;
        }
        try {
            if (isValidBrightnessMode(mode)) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
            }
            if (level >= 0 && mode != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Math.min(255, level));
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Switches to the bucket: it becomes the active one and, with profiles on, its levels are
     * set. With profiles off only the active bucket changes.
     */
    public static ProfileApplyResult applyProfile(Context context, SharedPreferences prefs, AudioManager audioManager, String bucket) {
        if (prefs == null || !profileExists(prefs, bucket)) {
            return new ProfileApplyResult(false, false);
        }
        boolean switched = setActiveProfileBucket(prefs, bucket);
        if (!switched) {
            return new ProfileApplyResult(false, false);
        }
        if (!isPerAppProfilesEnabled(prefs)) {
            return new ProfileApplyResult(true, true);
        }
        clearLastApplied(prefs);
        boolean applied = applyProfileState(context, prefs, audioManager, bucket);
        return new ProfileApplyResult(true, applied);
    }

    /** Sets the active bucket's levels again (after its settings changed). */
    public static boolean applyCurrentProfile(Context context, SharedPreferences prefs, AudioManager audioManager) {
        clearLastApplied(prefs);
        return applyProfileState(context, prefs, audioManager, getActiveProfileBucket(prefs));
    }

    /**
     * Turns audio profiles on or off. On: the current levels are kept to be put back later, then
     * the active bucket is applied. Off: the kept levels are put back. False when the switch was
     * not stored or the levels could not all be set.
     */
    public static boolean applyProfileMode(Context context, SharedPreferences prefs, AudioManager audioManager, boolean enable) {
        if (prefs == null || audioManager == null) {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit().putBoolean(ENABLED_KEY, enable).putInt(MODE_KEY, enable ? 1 : 0)
                .remove(LAST_APPLIED_KEY);
        if (enable) {
            for (int i = 0; i < streamNames.length; i++) {
                if (STREAM_TYPES[i] >= 0) {
                    editor.putInt(RESTORE_PREFIX + streamNames[i], audioManager.getStreamVolume(STREAM_TYPES[i]));
                }
            }
            editor.putInt(RESTORE_PREFIX + "ringerMode", audioManager.getRingerMode());
        }
        if (!editor.commit()) {
            return false;
        }
        reset();
        if (enable) {
            return applyProfileState(context, prefs, audioManager, getActiveProfileBucket(prefs));
        }
        boolean ok = true;
        SharedPreferences.Editor cleanup = prefs.edit();
        for (int i = 0; i < streamNames.length; i++) {
            String key = RESTORE_PREFIX + streamNames[i];
            if (STREAM_TYPES[i] < 0 || !prefs.contains(key)) {
                continue;
            }
            try {
                int level = clampStreamVolume(audioManager, STREAM_TYPES[i], prefs.getInt(key, 0));
                audioManager.setStreamVolume(STREAM_TYPES[i], level, 0);
                ok &= audioManager.getStreamVolume(STREAM_TYPES[i]) == level;
            } catch (RuntimeException e) {
                ok = false;
            }
            cleanup.remove(key);
        }
        int mode = prefs.getInt(RESTORE_PREFIX + "ringerMode", -1);
        if (isValidRingerMode(mode)) {
            try {
                audioManager.setRingerMode(mode);
                ok &= audioManager.getRingerMode() == mode;
            } catch (RuntimeException e) {
                ok = false;
            }
        }
        cleanup.remove(RESTORE_PREFIX + "ringerMode").remove("lastProfilePackage").remove("lastProfileLabel").apply();
        return ok;
    }

    public static boolean setAudioProfilesEnabled(Context context, SharedPreferences prefs, AudioManager audioManager, boolean enable) {
        return applyProfileMode(context, prefs, audioManager, enable);
    }

    /**
     * Applies the active bucket's own levels (no app in front that has its own) and records it
     * as applied. The handler, when given, is the service's; it is not needed for a direct set.
     */
    public static boolean applyProfiles(Context context, SharedPreferences prefs, AudioManager audioManager, Handler handler) {
        String bucket = getActiveProfileBucket(prefs);
        if (!applyProfileState(context, prefs, audioManager, bucket)) {
            return false;
        }
        recordApplied(prefs, bucket, "", "");
        return true;
    }

    /**
     * Applies the active bucket for the app in front: the bucket's own levels, then the app's own
     * levels on top when the bucket uses app levels. The result is recorded as applied for this
     * app. state is the caller's panel state or handler and is not needed here.
     */
    public static boolean applyAppProfile(Context context, SharedPreferences prefs, AudioManager audioManager, String packageName,
                                          Object state) {
        if (prefs == null || audioManager == null || packageName == null) {
            return false;
        }
        String bucket = getActiveProfileBucket(prefs);
        boolean ok = applyProfileState(context, prefs, audioManager, bucket);
        boolean hasOverride = hasAppLevels(prefs, bucket, packageName);
        if (hasOverride) {
            synchronized (ProfileUtils.class) {
                generation++;
                applying = true;
                try {
                    ok &= applyLevels(context, prefs, audioManager, overridePrefix(bucket, packageName), "_override",
                            profilePrefix(bucket));
                } finally {
                    applying = false;
                }
            }
        }
        if (ok) {
            recordApplied(prefs, bucket, hasOverride ? packageName : "",
                    hasOverride ? resolveLabel(context != null ? getAppLabel(context, packageName) : null, prefs, bucket, packageName) : "");
            prefs.edit().putString(LAST_APPLIED_KEY, profilePackageKey(bucket, packageName)).apply();
        }
        return ok;
    }

    /** Whether the volumes now set are the ones the active bucket (and the app's override) asks for. */
    public static boolean isProfileAppliedForPackage(Context context, SharedPreferences prefs, AudioManager audioManager,
                                                     String packageName) {
        if (prefs == null || audioManager == null) {
            return false;
        }
        String bucket = getActiveProfileBucket(prefs);
        String override = hasAppLevels(prefs, bucket, packageName) ? overridePrefix(bucket, packageName) : null;
        String prefix = profilePrefix(bucket);
        for (String name : streamNames) {
            int type = streamTypeForName(name);
            if (type < 0) {
                continue;
            }
            String source = override != null && prefs.getBoolean(override + name + "_override", false) ? override
                    : prefs.getBoolean(prefix + name + "_managed", false) ? prefix : null;
            if (source == null) {
                continue;
            }
            try {
                if (prefs.getBoolean(source + name + "_muted", false)) {
                    if (!audioManager.isStreamMute(type)) {
                        return false;
                    }
                } else if (audioManager.getStreamVolume(type) != clampStreamVolume(audioManager, type, prefs.getInt(source + name, 0))) {
                    return false;
                }
            } catch (RuntimeException e) {
                return false;
            }
        }
        if (prefs.contains(prefix + "ringerMode")) {
            int mode = prefs.getInt(prefix + "ringerMode", AudioManager.RINGER_MODE_NORMAL);
            return !isValidRingerMode(mode) || audioManager.getRingerMode() == mode;
        }
        return true;
    }

    /**
     * Switches to the next profile in list order (after the last comes the first) and applies it.
     * Without a second profile nothing is switched and bucket is null.
     */
    public static ProfileSwitchResult cycleNextProfile(Context context, SharedPreferences prefs, AudioManager audioManager) {
        if (prefs == null || audioManager == null) {
            return new ProfileSwitchResult(false, false, null);
        }
        List<AudioProfile> profiles = listProfiles(context, prefs);
        if (profiles.size() < 2) {
            return new ProfileSwitchResult(true, false, null);
        }
        int current = 0;
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).current) {
                current = i;
                break;
            }
        }
        AudioProfile next = profiles.get((current + 1) % profiles.size());
        ProfileApplyResult result = applyProfile(context, prefs, audioManager, next.key);
        if (!result.success) {
            return new ProfileSwitchResult(true, true, null);
        }
        return new ProfileSwitchResult(true, !result.applied, next);
    }

    /** Ends a fade: every stream is set to its exact target. True when all of them took it. */
    public static boolean restoreVolumes(AudioManager audioManager, ArrayList volumes) {
        if (audioManager == null || volumes == null) {
            return false;
        }
        boolean ok = true;
        for (Object item : volumes) {
            StreamVolume state = (StreamVolume) item;
            try {
                int target = clampStreamVolume(audioManager, state.stream, state.targetVolume);
                if (audioManager.getStreamVolume(state.stream) != target) {
                    audioManager.setStreamVolume(state.stream, target, 0);
                }
                state.currentVolume = audioManager.getStreamVolume(state.stream);
                ok &= state.currentVolume == target;
            } catch (RuntimeException e) {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * After a fade: the settings that do not fade (ringer mode, brightness) of the active bucket
     * are set, then the completion callback, when it is a Runnable, runs. True when all were set.
     */
    public static boolean checkProfileApplied(Context context, SharedPreferences prefs, AudioManager audioManager, Object onComplete) {
        if (prefs == null || audioManager == null) {
            return false;
        }
        String prefix = profilePrefix(getActiveProfileBucket(prefs));
        boolean ok = true;
        if (prefs.contains(prefix + "ringerMode")) {
            int mode = prefs.getInt(prefix + "ringerMode", AudioManager.RINGER_MODE_NORMAL);
            if (isValidRingerMode(mode)) {
                try {
                    if (audioManager.getRingerMode() != mode) {
                        audioManager.setRingerMode(mode);
                    }
                    ok = audioManager.getRingerMode() == mode;
                } catch (RuntimeException e) {
                    ok = false;
                }
            }
        }
        if (prefs.getBoolean(prefix + "brightness_managed", false)) {
            ok &= applyBrightness(context, prefs.getInt(prefix + "brightness", -1), prefs.getInt(prefix + "brightnessMode", -1));
        }
        if (onComplete instanceof Runnable) {
            ((Runnable) onComplete).run();
        }
        return ok;
    }

    /** Stores the token of what was applied, so the same profile is not applied again. */
    public static void recordProfileSelection(Context context, SharedPreferences prefs, String token) {
        if (prefs != null && token != null) {
            prefs.edit().putString(LAST_APPLIED_KEY, token).apply();
        }
    }

    /** Drops the applied marker, so the profile is applied again on the next chance. */
    public static void clearLastAppliedProfile(SharedPreferences prefs) {
        if (prefs != null) {
            prefs.edit().remove(LAST_APPLIED_KEY).apply();
        }
    }

    private static void clearLastApplied(SharedPreferences prefs) {
        clearLastAppliedProfile(prefs);
    }

    private static void recordApplied(SharedPreferences prefs, String bucket, String packageName, String label) {
        SharedPreferences.Editor editor = prefs.edit().putString("lastProfileBucket", bucket);
        if (packageName.isEmpty()) {
            editor.remove("lastProfilePackage").remove("lastProfileLabel");
        } else {
            editor.putString("lastProfilePackage", packageName).putString("lastProfileLabel", label);
        }
        editor.apply();
    }

    /** Stops any running fade and forgets that something is being applied. */
    public static void reset() {
        synchronized (ProfileUtils.class) {
            generation++;
            resetState();
        }
    }

    /** Marks the current apply or fade as finished. */
    public static void resetState() {
        synchronized (ProfileUtils.class) {
            applying = false;
        }
    }
}
