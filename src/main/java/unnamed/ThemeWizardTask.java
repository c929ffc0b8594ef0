/*
 * A Runnable that carries a one-byte action id and the theme wizard activity; run dispatches on
 * the id to a single wizard action. Actions write preferences and then rebuild the step or refresh
 * the preview, request runtime permissions, open system settings, wait for overlay permission, or
 * scroll the page. Several ids do not act themselves: they build another ThemeWizardTask,
 * ThemeActionRunnable or MediaShortcutTask with a different id and pass it, with a feature key, to
 * showProUpsell. All state lives in the activity, and every branch reads or changes it through the
 * activity's fields and methods.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.ScrollView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * One object performs one action, fixed when it is built, so the same instance can be posted to a
 * Handler or passed along as a callback and gives the same action each time it runs.
 */
public final class ThemeWizardTask
implements Runnable {
    /**
     * Selects the branch in run; for example, id 29 has no case of its own and reaches the default
     * branch.
     */
    public final byte id;
    /**
     * The activity whose preferences, handlers, permissions and views every branch works on.
     */
    public final ThemeWizardActivity activity;

    /**
     * The activity comes first and the id second; callers inside run pass casts such as (byte)11.
     */
    public ThemeWizardTask(ThemeWizardActivity themeWizardActivity, byte by) {
        this.id = by;
        this.activity = themeWizardActivity;
    }

    @Override
    public final void run() {
        byte by = this.id;
        ThemeWizardActivity themeWizardActivity = this.activity;
        // Ids 0 through 28 and 30 each have their own case. Any other value falls to the default.
        switch (by) {
            case 0: {
                int[] arrn = ThemeWizardActivity.presetIds;
                // The follow-up with id 11, when run, sets gradientPanelSurface and rebuilds the
                // step.
                themeWizardActivity.showProUpsell("theme_gradients", new ThemeWizardTask(themeWizardActivity, (byte)11));
                return;
            }
            case 1: {
                int[] arrn = ThemeWizardActivity.presetIds;
                // Same pattern as id 0, but follow-up id 12 sets gradientBack instead.
                themeWizardActivity.showProUpsell("theme_gradients", new ThemeWizardTask(themeWizardActivity, (byte)12));
                return;
            }
            case 2: {
                int[] arrn = ThemeWizardActivity.presetIds;
                // Follow-up id 14 either enables an already stored panel surface image or opens
                // the image picker.
                themeWizardActivity.showProUpsell("panel_surface_images", new ThemeWizardTask(themeWizardActivity, (byte)14));
                return;
            }
            case 3: {
                int[] arrn = ThemeWizardActivity.presetIds;
                // Mode 0 is Context.MODE_PRIVATE; without the pendingOverlayPermission flag there
                // is nothing to wait for, so only the preview timeout is cancelled.
                SharedPreferences sharedPreferences = themeWizardActivity.getSharedPreferences("VolPanelSettings", 0);
                if (!sharedPreferences.getBoolean("pendingOverlayPermission", false)) {
                    themeWizardActivity.cancelPreviewTimeout();
                    return;
                }
                // Once overlay permission is reported, the pending flag is cleared before the
                // wizard is relaunched, so a later run of this branch takes the early exit above
                // instead of relaunching again.
                if (Settings.canDrawOverlays(themeWizardActivity.getApplicationContext())) {
                    ProfileUtils.clearPendingOverlayPermission(themeWizardActivity);
                    themeWizardActivity.cancelPreviewTimeout();
                    Intent intent = new Intent(themeWizardActivity, ThemeWizardActivity.class);
                    intent.addFlags(537001984);
                    themeWizardActivity.startActivity(intent);
                    themeWizardActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    // After the relaunch the wizard moves to step 1 and asks for a fresh preview
                    // snapshot.
                    themeWizardActivity.setWizardStep(1);
                    themeWizardActivity.requestPreviewSnapshot();
                    return;
                }
                // Still not granted: once uptimeMillis reaches timeoutAt the wait is abandoned and
                // the flag cleared; uptimeMillis does not advance in deep sleep, so the deadline
                // counts awake time only.
                if (SystemClock.uptimeMillis() >= themeWizardActivity.timeoutAt) {
                    ProfileUtils.clearPendingOverlayPermission(themeWizardActivity);
                    themeWizardActivity.cancelPreviewTimeout();
                    return;
                }
                // Otherwise primaryAction is posted to mainHandler 500 ms later, and this branch
                // returns without changing any state.
                themeWizardActivity.mainHandler.postDelayed(themeWizardActivity.primaryAction, 500L);
                return;
            }
            case 4: {
                int[] arrn = ThemeWizardActivity.presetIds;
                themeWizardActivity.requestPreviewSnapshot();
                return;
            }
            case 5: {
                int[] arrn = ThemeWizardActivity.presetIds;
                ThemeWizardTask runnable = themeWizardActivity.applyRunnable;
                Handler handler = themeWizardActivity.mainHandler;
                // Acts only while a snapshot request is outstanding and lastStep is above 0;
                // otherwise the call has no effect.
                if (!themeWizardActivity.snapshotPending || themeWizardActivity.lastStep <= 0) return;
                themeWizardActivity.cancelSnapshotRequest();
                themeWizardActivity.setPreviewLoading(false);
                Bitmap bitmap = themeWizardActivity.previewBitmap;
                // A missing or recycled bitmap cannot be drawn, so a text message stands in for
                // the preview; processing still continues to the apply check.
                if (bitmap == null || bitmap.isRecycled()) {
                    themeWizardActivity.setPreviewMessage(themeWizardActivity.getString(R.string.theme_wizard_preview_unavailable));
                }
                if (!themeWizardActivity.applyPending) return;
                // Removing before posting keeps at most one applyRunnable queued: three calls
                // within 120 ms leave a single post, which fires 120 ms after the last call.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 120L);
                return;
            }
            case 6: {
                int[] arrn = ThemeWizardActivity.presetIds;
                themeWizardActivity.finishWizard();
                return;
            }
            case 7: {
                int[] arrn = ThemeWizardActivity.presetIds;
                themeWizardActivity.showProUpsell("brightness_slider", new ThemeActionRunnable(themeWizardActivity, (byte)1));
                return;
            }
            case 8: {
                int[] arrn = ThemeWizardActivity.presetIds;
                // The preference is stored before the settings screen opens, so it stays set
                // whatever the user does there.
                themeWizardActivity.setBooleanPref("showMediaController", true);
                themeWizardActivity.startExternalActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                return;
            }
            case 9: {
                int[] arrn = ThemeWizardActivity.presetIds;
                themeWizardActivity.showProUpsell("media_player", new ThemeWizardTask(themeWizardActivity, (byte)27));
                return;
            }
            case 10: {
                int[] arrn = ThemeWizardActivity.presetIds;
                // Both keys are written through one editor and committed by a single apply before
                // the step is rebuilt.
                themeWizardActivity.editPrefs("gradientProgress", "gradientProgressBack").putBoolean("gradientProgress", true).putBoolean("gradientProgressBack", true).apply();
                themeWizardActivity.rebuildCurrentStep();
                return;
            }
            case 11: {
                int[] arrn = ThemeWizardActivity.presetIds;
                themeWizardActivity.setBooleanPref("gradientPanelSurface", true);
                themeWizardActivity.rebuildCurrentStep();
                return;
            }
            case 12: {
                int[] arrn = ThemeWizardActivity.presetIds;
                themeWizardActivity.setBooleanPref("gradientBack", true);
                themeWizardActivity.rebuildCurrentStep();
                return;
            }
            case 13: {
                int[] arrn = ThemeWizardActivity.presetIds;
                themeWizardActivity.editPrefs("fillBorderEnabled", "gradientSliderBorder").putBoolean("fillBorderEnabled", true).putBoolean("gradientSliderBorder", true).apply();
                themeWizardActivity.rebuildCurrentStep();
                return;
            }
            case 14: {
                int[] arrn = ThemeWizardActivity.presetIds;
                // With an image already stored only the preference is turned on; otherwise the
                // picker opens and the preference is left as it was.
                if (themeWizardActivity.hasPanelSurfaceImage()) {
                    themeWizardActivity.editPrefs("panelSurfaceImageEnabled").putBoolean("panelSurfaceImageEnabled", true).apply();
                } else {
                    themeWizardActivity.pickPanelSurfaceImage();
                }
                return;
            }
            case 15: {
                int[] arrn = ThemeWizardActivity.presetIds;
                themeWizardActivity.setBooleanPref("gradientProgress", true);
                themeWizardActivity.rebuildCurrentStep();
                return;
            }
            case 16: {
                int[] arrn = ThemeWizardActivity.presetIds;
                // A new seed is stored and a preview refresh scheduled, rather than a rebuild of
                // the whole step.
                themeWizardActivity.editPrefs("iconRandomiseSeed").putInt("iconRandomiseSeed", VolumePanelUtils.newRandomSeed()).apply();
                themeWizardActivity.schedulePreviewRefresh();
                return;
            }
            case 17: {
                int[] arrn = ThemeWizardActivity.presetIds;
                // The shortcut task with id 5 runs at once when ProfileUtils reports the media
                // player available; otherwise the same task goes to showProUpsell under the
                // media_player key.
                MediaShortcutTask actionRunnable2 = new MediaShortcutTask(themeWizardActivity, "showMediaRewindShortcut", "media_rewind_10", (byte) 5);
                if (ProfileUtils.isMediaPlayerAvailable(themeWizardActivity)) {
                    actionRunnable2.run();
                    return;
                }
                themeWizardActivity.showProUpsell("media_player", actionRunnable2);
                return;
            }
            case 18: {
                int[] arrn = ThemeWizardActivity.presetIds;
                // Same flow as id 17, with the forward-10 shortcut keys.
                MediaShortcutTask actionRunnable2 = new MediaShortcutTask(themeWizardActivity, "showMediaForwardShortcut", "media_forward_10", (byte) 5);
                if (ProfileUtils.isMediaPlayerAvailable(themeWizardActivity)) {
                    actionRunnable2.run();
                    return;
                }
                themeWizardActivity.showProUpsell("media_player", actionRunnable2);
                return;
            }
            case 19: {
                int[] arrn = ThemeWizardActivity.presetIds;
                themeWizardActivity.showProUpsell("per_app_profiles", new ThemeWizardTask(themeWizardActivity, (byte)28));
                return;
            }
            case 20: {
                int[] arrn = ThemeWizardActivity.presetIds;
                // Follow-up id 29 has no case, so when it runs it reaches the default branch and
                // enables the equalizer shortcut.
                themeWizardActivity.showProUpsell("equalizer", new ThemeWizardTask(themeWizardActivity, (byte)29));
                return;
            }
            case 21: {
                int[] arrn = ThemeWizardActivity.presetIds;
                themeWizardActivity.showProUpsell("audio_recorder", new ThemeWizardTask(themeWizardActivity, (byte)26));
                return;
            }
            case 22: {
                int[] arrn = ThemeWizardActivity.presetIds;
                // 0 is PackageManager.PERMISSION_GRANTED; when camera access is already held
                // nothing more happens.
                if (themeWizardActivity.checkSelfPermission("android.permission.CAMERA") == 0) {
                    return;
                }
                // The request code comes back in onRequestPermissionsResult, where it tells this
                // result apart from the Bluetooth request's 5312.
                themeWizardActivity.requestPermissions(new String[]{"android.permission.CAMERA"}, 5311);
                return;
            }
            case 23: {
                int[] arrn = ThemeWizardActivity.presetIds;
                // BLUETOOTH_CONNECT is a runtime permission only from API 31; on older versions,
                // or when it is already held, this branch does nothing.
                if (Build.VERSION.SDK_INT >= 31 && !PathUtils.hasBluetoothConnectPermission(themeWizardActivity)) {
                    themeWizardActivity.requestPermissions(new String[]{"android.permission.BLUETOOTH_CONNECT"}, 5312);
                    return;
                }
                return;
            }
            case 24: {
                int[] arrn = ThemeWizardActivity.presetIds;
                themeWizardActivity.showProUpsell("custom_app_shortcuts", new ThemeActionRunnable(themeWizardActivity, (byte)0));
                return;
            }
            case 25: {
                int[] arrn = ThemeWizardActivity.presetIds;
                themeWizardActivity.pickPanelSurfaceImage();
                return;
            }
            case 26: {
                int[] arrn = ThemeWizardActivity.presetIds;
                themeWizardActivity.setShortcutEnabled("showRecordingShortcut", "recording", true);
                return;
            }
            case 27: {
                int[] arrn = ThemeWizardActivity.presetIds;
                themeWizardActivity.setBooleanPref("showMediaController", true);
                // Unlike id 8, the listener settings open only when
                // ensureNotificationListenerBound returns false.
                if (VolumePanelUtils.ensureNotificationListenerBound(themeWizardActivity.getApplicationContext())) {
                    return;
                }
                themeWizardActivity.startExternalActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                return;
            }
            case 28: {
                int[] arrn = ThemeWizardActivity.presetIds;
                themeWizardActivity.setShortcutEnabled("showProfileShortcut", "profiles", true);
                return;
            }
            case 30: {
                // The wizard's page is shown from its top after the rebuilt content is laid out.
                ScrollView scroll = (ScrollView) themeWizardActivity.findViewById(R.id.themeWizardScroll);
                // findViewById gives null when the current layout has no themeWizardScroll view,
                // and then nothing scrolls.
                if (scroll != null) scroll.scrollTo(0, 0);
                return;
            }
            default: {
                int[] arrn = ThemeWizardActivity.presetIds;
                // Id 20 builds its follow-up with id 29, which ends here.
                themeWizardActivity.setEqualizerShortcut(true);
                return;
            }
        }
    }
}
