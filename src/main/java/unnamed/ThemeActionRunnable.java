/*
 * Maps a numeric action code to one step of the theme wizard, so a single Runnable class can serve
 * every button. Codes 6 to 12 open editing steps 1 to 7 (code minus 5). Other codes toggle wizard
 * flags, open system settings screens, preview the panel or show a pro upsell that carries a
 * follow-up task. Any code not listed, including negative bytes, jumps to wizard step 8.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ThemeWizardActivity;
import galrotix.volumepanel.services.QSAccService;

public final class ThemeActionRunnable implements Runnable {

    public final byte action;

    public final ThemeWizardActivity activity;

    public ThemeActionRunnable(ThemeWizardActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {

            case 0: {
                activity.rebuildCurrentStep();
                return;
            }

            // The preference is saved first, and the write-settings screen opens only when the app
            // lacks that permission.
            case 1: {
                activity.setBooleanPref("showbrightPanel", true);

                if (!Settings.System.canWrite(activity)) {
                    activity.openWriteSettings();
                }

                return;
            }

            case 2: {
                activity.previewPanel();
                return;
            }

            case 3: {
                activity.advanceStep();
                return;
            }

            // Cases 4 and 5 flip a flag and then rebuild the step so the change shows.
            case 4: {
                activity.sliderSectionExpanded = !activity.sliderSectionExpanded;
                activity.rebuildCurrentStep();
                return;
            }

            case 5: {
                activity.dirty = !activity.dirty;
                activity.rebuildCurrentStep();
                return;
            }

            case 6: {
                activity.startEditingStep(1);
                return;
            }

            case 7: {
                activity.startEditingStep(2);
                return;
            }

            case 8: {
                activity.startEditingStep(3);
                return;
            }

            case 9: {
                activity.startEditingStep(4);
                return;
            }

            case 10: {
                activity.startEditingStep(5);
                return;
            }

            case 11: {
                activity.startEditingStep(6);
                return;
            }

            case 12: {
                activity.startEditingStep(7);
                return;
            }

            case 13: {

                // The details screen gets the service component both as a ComponentName and as a
                // flattened string.
                Intent intent = new Intent(
                        "android.settings.ACCESSIBILITY_DETAILS_SETTINGS"
                );

                ComponentName component = new ComponentName(
                        activity,
                        QSAccService.class
                );

                intent.putExtra(
                        "android.intent.extra.COMPONENT_NAME",
                        component
                );

                intent.putExtra(
                        "android.provider.extra.ACCESSIBILITY_COMPONENT_NAME",
                        component.flattenToString()
                );

                // Fall back to the general accessibility screen when the details screen is unavailable
                if (!activity.startExternalActivity(intent)) {
                    activity.startExternalActivity(
                            new Intent("android.settings.ACCESSIBILITY_SETTINGS")
                    );
                }

                return;
            }

            case 14: {
                // Codes 14, 15 and 18 show the same upsell but pass different follow-up codes to
                // ThemeWizardTask.
                activity.showProUpsell(
                        "theme_gradients",
                        new ThemeWizardTask(activity, (byte) 15)
                );
                return;
            }

            case 15: {
                activity.showProUpsell(
                        "theme_gradients",
                        new ThemeWizardTask(activity, (byte) 10)
                );
                return;
            }

            case 16: {

                // The pending request and its time are saved before the settings screen opens, so
                // the record exists once the user returns.
                activity.getSharedPreferences("VolPanelSettings", 0)
                        .edit()
                        .putBoolean("pendingOverlayPermission", true)
                        .putLong(
                                "pendingOverlayPermissionAt",
                                System.currentTimeMillis()
                        )
                        .apply();

                if (ProfileUtils.openOverlaySettings(activity)) {

                    // On success, a 45-second deadline is set and primaryAction is posted again
                    // after 500 ms. It is removed first so that only one copy is queued.
                    activity.timeoutAt = SystemClock.uptimeMillis() + 45000L;

                    activity.mainHandler.removeCallbacks(activity.primaryAction);

                    activity.mainHandler.postDelayed(
                            activity.primaryAction,
                            500L
                    );

                } else {

                    // When no overlay settings screen could be opened, the pending record is
                    // cleared, a toast is shown and the wizard views are refreshed.
                    ProfileUtils.clearPendingOverlayPermission(activity);

                    Toast.makeText(
                            activity,
                            R.string.not_found,
                            Toast.LENGTH_LONG
                    ).show();

                    activity.updateWizardViews();
                    activity.rebuildCurrentStep();
                }

                return;
            }

            case 17: {
                activity.previewPanel();
                return;
            }

            case 18: {
                activity.showProUpsell(
                        "theme_gradients",
                        new ThemeWizardTask(activity, (byte) 13)
                );
                return;
            }

            default: {
                activity.setWizardStep(8);
            }
        }
    }
}
