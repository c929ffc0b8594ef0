/*
 * A `Runnable` that carries out one of 29 numbered theme-wizard steps on a `ThemeWizardActivity`,
 * chosen by `actionId`. Many ids only call `requireFeature` with a new `MultiActionRunnable` of
 * another id, which then does the actual work: 0 leads to 15, 1 to 11, 2 to 6, 10 to 28, 19 to 27,
 * 20 to 26 and 24 to 29. Other ids write wizard preferences and refresh the preview, request
 * runtime permissions, open system settings, or poll for the overlay permission. Ids with no case
 * of their own only refresh the gradient preview.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ThemeWizardActivity;

public final class MultiActionRunnable implements Runnable {

    /**
     * Ids 0 to 28 have explicit cases; any other value runs the default gradient-preview refresh.
     */
    public final byte actionId;
    public final ThemeWizardActivity activity;

    public MultiActionRunnable(ThemeWizardActivity activity, byte actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        byte actionId = this.actionId;
        ThemeWizardActivity activity = this.activity;
        switch (actionId) {
            case 0:
                int[] themeIds_0 = ThemeWizardActivity.themeIds;
                // Behind the `theme_gradients` feature, id 15 enables `gradientPanelSurface` and
                // refreshes the preview.
                activity.requireFeature("theme_gradients", new MultiActionRunnable(activity, (byte) 15));
                break;
            case 1:
                int[] themeIds_1 = ThemeWizardActivity.themeIds;
                // Behind the same feature, id 11 enables `gradientBack`.
                activity.requireFeature("theme_gradients", new MultiActionRunnable(activity, (byte) 11));
                break;
            case 2:
                int[] themeIds_2 = ThemeWizardActivity.themeIds;
                // Id 6 either enables the surface image or opens the image picker.
                activity.requireFeature("panel_surface_images", new MultiActionRunnable(activity, (byte) 6));
                break;
            case 3:
                int[] themeIds_3 = ThemeWizardActivity.themeIds;
                // One poll for the overlay permission. With no pending request, setup simply
                // finishes. If permission is granted, the prompt is dismissed and the wizard is
                // relaunched with a fade, at pending step 1, before returning to the panel. Past
                // `overlayCheckDeadline` the wait gives up. Otherwise `overlayPollRunnable` is
                // posted again 500 ms later, so polling repeats until one of the exits is reached.
                if (!activity.getSharedPreferences("VolPanelSettings", 0).getBoolean("pendingOverlayPermission", false)) {
                    activity.finishSetup();
                } else if (Settings.canDrawOverlays(activity.getApplicationContext())) {

                    DialogHelper.dismissOverlayPrompt(activity);
                    activity.finishSetup();
                    Intent intent = new Intent(activity, ThemeWizardActivity.class);
                    intent.addFlags(537001984);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    activity.setPendingStep(1);
                    activity.returnToPanel();

                } else if (SystemClock.uptimeMillis() >= activity.overlayCheckDeadline) {
                    DialogHelper.dismissOverlayPrompt(activity);
                    activity.finishSetup();

                } else {
                    activity.handler.postDelayed(activity.overlayPollRunnable, 500L);

                }
                break;
            case 4:
                int[] themeIds_4 = ThemeWizardActivity.themeIds;
                activity.returnToPanel();
                break;
            case 5:
                int[] themeIds_5 = ThemeWizardActivity.themeIds;
                MultiActionRunnable previewRunnable = activity.previewRunnable;
                Handler handler = activity.handler;
                // Runs only when the preview is ready and has at least one frame. It stops the
                // preview, hides it, and shows a toast if the bitmap is missing or recycled.
                if (activity.previewReady && activity.previewCount > 0) {
                    activity.stopPreview();
                    activity.setPreviewVisible(false);
                    Bitmap previewBitmap = activity.previewBitmap;

                    if (previewBitmap == null || previewBitmap.isRecycled()) {
                        activity.showToast(activity.getString(R.string.theme_wizard_preview_unavailable));

                    }
                    if (activity.previewRunning) {
                        // Removing the callbacks before re-posting leaves at most one pending
                        // preview restart, 120 ms later.
                        handler.removeCallbacks(previewRunnable);
                        handler.postDelayed(previewRunnable, 120L);

                    }

                }
                break;
            case 6:
                int[] themeIds_6 = ThemeWizardActivity.themeIds;
                // When `canApplySurfaceImage` holds, only the enabled flag is stored; otherwise
                // the user is sent to pick an image.
                if (activity.canApplySurfaceImage()) {
                    activity.editPrefs("panelSurfaceImageEnabled").putBoolean("panelSurfaceImageEnabled", true).apply();

                } else {
                    activity.showSurfaceImagePicker();

                }
                break;
            case 7:
                int[] themeIds_7 = ThemeWizardActivity.themeIds;
                activity.applyDefaultGradients();
                break;
            case 8:
                int[] themeIds_8 = ThemeWizardActivity.themeIds;
                activity.requireFeature("brightness_slider", new FeatureEnableRunnable(activity, (byte) 1));
                break;
            case 9:
                int[] themeIds_9 = ThemeWizardActivity.themeIds;
                // Unlike case 28, this opens the notification listener settings without checking
                // whether access is already granted.
                activity.setBooleanPref("showMediaController", true);
                activity.startSettingsIntent(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                break;
            case 10:
                int[] themeIds_10 = ThemeWizardActivity.themeIds;
                activity.requireFeature("media_player", new MultiActionRunnable(activity, (byte) 28));
                break;
            case 11:
                int[] themeIds_11 = ThemeWizardActivity.themeIds;
                activity.setBooleanPref("gradientBack", true);
                activity.refreshGradientPreview();
                break;
            case 12:
                int[] themeIds_12 = ThemeWizardActivity.themeIds;
                // Border fill and slider-border gradient are enabled in the same edit.
                activity.editPrefs("fillBorderEnabled", "gradientSliderBorder").putBoolean("fillBorderEnabled", true).putBoolean("gradientSliderBorder", true).apply();

                activity.refreshGradientPreview();
                break;
            case 13:
                int[] themeIds_13 = ThemeWizardActivity.themeIds;
                activity.editPrefs("gradientProgress", "gradientProgressBack").putBoolean("gradientProgress", true)
                        .putBoolean("gradientProgressBack", true).apply();

                activity.refreshGradientPreview();
                break;
            case 14:
                int[] themeIds_14 = ThemeWizardActivity.themeIds;
                // Only the icon seed changes, so only the preview bitmap is refreshed, not the
                // gradient preview.
                activity.editPrefs("iconRandomiseSeed").putInt("iconRandomiseSeed", RingerModeHelper.nextSeed()).apply();

                activity.refreshPreviewBitmap();
                break;
            case 15:
                int[] themeIds_15 = ThemeWizardActivity.themeIds;
                activity.setBooleanPref("gradientPanelSurface", true);
                activity.refreshGradientPreview();
                break;
            case 16:
                int[] themeIds_16 = ThemeWizardActivity.themeIds;
                activity.setBooleanPref("gradientProgress", true);
                activity.refreshGradientPreview();
                break;
            case 17:
                int[] themeIds_17 = ThemeWizardActivity.themeIds;
                ShortcutEnableRunnable rewind = new ShortcutEnableRunnable(activity, "showMediaRewindShortcut", "media_rewind_10", (byte) 5);
                // When the media player is already active, the shortcut is enabled at once;
                // otherwise it waits for the `media_player` feature.
                if (DialogHelper.isMediaPlayerActive(activity)) {
                    rewind.run();
                } else {
                    activity.requireFeature("media_player", rewind);
                }
                break;
            case 18:
                int[] themeIds_18 = ThemeWizardActivity.themeIds;
                ShortcutEnableRunnable forward = new ShortcutEnableRunnable(activity, "showMediaForwardShortcut", "media_forward_10", (byte) 5);
                if (DialogHelper.isMediaPlayerActive(activity)) {
                    forward.run();
                } else {
                    activity.requireFeature("media_player", forward);
                }
                break;
            case 19:
                int[] themeIds_19 = ThemeWizardActivity.themeIds;
                activity.requireFeature("per_app_profiles", new MultiActionRunnable(activity, (byte) 27));
                break;
            case 20:
                int[] themeIds_20 = ThemeWizardActivity.themeIds;
                activity.requireFeature("equalizer", new MultiActionRunnable(activity, (byte) 26));
                break;
            case 21:
                int[] themeIds_21 = ThemeWizardActivity.themeIds;
                activity.requireFeature("audio_recorder", new FeatureEnableRunnable(activity, (byte) 0));
                break;
            case 22:
                int[] themeIds_22 = ThemeWizardActivity.themeIds;
                // The camera permission is requested only when not yet granted (a result other
                // than 0). Request code 5311 identifies this request in the permission result.
                if (activity.checkSelfPermission("android.permission.CAMERA") != 0) {

                    activity.requestPermissions(new String[]{"android.permission.CAMERA"}, 5311);


                }
                break;
            case 23:
                int[] themeIds_23 = ThemeWizardActivity.themeIds;
                // The Bluetooth connect permission exists only from API 31, so older versions skip
                // the request.
                if (Build.VERSION.SDK_INT >= 31 && !PanelRefreshHelper.hasBluetoothConnectPermission(activity)) {
                    activity.requestPermissions(new String[]{"android.permission.BLUETOOTH_CONNECT"}, 5312);


                }
                break;
            case 24:
                int[] themeIds_24 = ThemeWizardActivity.themeIds;
                // Id 29 has no case of its own, so after the feature check it runs the default
                // gradient-preview refresh.
                activity.requireFeature("custom_app_shortcuts", new MultiActionRunnable(activity, (byte) 29));
                break;
            case 25:
                int[] themeIds_25 = ThemeWizardActivity.themeIds;
                activity.showSurfaceImagePicker();
                break;
            case 26:
                int[] themeIds_26 = ThemeWizardActivity.themeIds;
                activity.setPreviewEnabled(true);
                break;
            case 27:
                int[] themeIds_27 = ThemeWizardActivity.themeIds;
                // Sets `showProfileShortcut` together with the "profiles" label.
                activity.setPrefWithLabel("showProfileShortcut", "profiles", true);
                break;
            case 28:
                int[] themeIds_28 = ThemeWizardActivity.themeIds;
                activity.setBooleanPref("showMediaController", true);
                // Opens the notification listener settings only when access has not been granted.
                if (!RingerModeHelper.isNotificationAccessGranted(activity.getApplicationContext())) {
                    activity.startSettingsIntent(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));

                }
                break;
            default:
                int[] themeIds_default = ThemeWizardActivity.themeIds;
                activity.refreshGradientPreview();
                break;
        }
    }
}
