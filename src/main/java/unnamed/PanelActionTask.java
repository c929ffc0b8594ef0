/*
 * Runs one of many actions on the VolumePanelMain activity, chosen by the byte code fixed at
 * construction, so one Runnable type can be posted or passed to dialogs as many different
 * callbacks. Most codes reapply theme styles or rebuild the preview. Others scroll views, open the
 * app blacklist screen, save or reset audio profiles, check the activity's lifecycle before
 * refreshing, or build and start the main screen tour. PanelClickListener passes codes 26 to 29 as
 * callbacks of its colour swatch dialogs, and code 29 runs the default branch, as any unmatched
 * value does.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import java.util.LinkedList;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.AppBlacklist;

public final class PanelActionTask implements Runnable {
    /**
     * Chooses the branch in run; codes with no case, such as 29 or any negative byte, take the
     * default branch.
     */
    public final byte actionId;
    /**
     * Activity that every branch reads from or calls into.
     */
    public final VolumePanelMain panel;

    public PanelActionTask(VolumePanelMain panel, byte actionId) {
        this.actionId = actionId;
        this.panel = panel;
    }

    @Override
    public final void run() {
        VolumePanelMain volumePanelMain = this.panel;
        Context context;
        Intent intent;
        int[] ids;
        switch (this.actionId) {
            case 0: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.refreshOnUiThread();
                return;
            }
            case 1: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // Code 1 first applies colour drawables to the designBoarders view, then reapplies
                // theme styles and rebuilds the preview, the same tail that codes 9 to 11 and 26
                // to 28 run alone.
                volumePanelMain.applyColourDrawables((TextView) volumePanelMain.findViewById(R.id.designBoarders));
                volumePanelMain.applyThemeStyles();
                volumePanelMain.refreshThemePreview(false);
                return;
            }
            case 2: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.toggleOptionsPanel(R.id.designTemplateCont, true, R.id.quickPresets);
                return;
            }
            case 3: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.scrollToView(R.id.quickPermissions);
                // Called with null in place of the view a click handler would receive, after the
                // scroll to the permissions section has been started.
                volumePanelMain.quickPermissions(null);
                return;
            }
            case 4: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                NestedScrollView nestedScrollView = (NestedScrollView) volumePanelMain.findViewById(R.id.main_content);
                if (nestedScrollView != null) {
                    // Scrolls by the negative of the current offsets, which ends at the origin: at
                    // scrollY 840 it scrolls by -840 to reach 0. A missing main_content view makes
                    // this branch do nothing.
                    nestedScrollView.smoothScrollBy(0 - nestedScrollView.getScrollX(), 0 - nestedScrollView.getScrollY());
                    return;
                }
                return;
            }
            case 5: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.submitStyle(null);
                return;
            }
            case 6: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.buildAudioProfilesSection();
                return;
            }
            case 7: {
                // Targets of the five tour steps in display order; the same array goes to the step
                // callback further down.
                ids = new int[]{R.id.quickThemeWizard, R.id.togglesCont, R.id.quickWidgets, R.id.quickAudioTools, R.id.fab};
                // A fixed sequence id, so the single-use progress stored for this tour is found on
                // later launches.
                String valueOf = "mainTour";
                ShowcaseQueue sequence = new ShowcaseQueue();
                sequence.singleUse = false;
                sequence.position = 0;
                sequence.stepCallback = null;
                sequence.endCallback = null;
                sequence.activity = volumePanelMain;
                LinkedList steps = new LinkedList<>();
                sequence.steps = steps;
                // singleUse ends up true, which makes the stored progress check below run.
                sequence.singleUse = true;
                ShowcaseProgress progress = new ShowcaseProgress((byte) 24, false);
                progress.owner = volumePanelMain;
                progress.sequenceId = valueOf;
                sequence.progress = progress;
                // Only the first step gets skip text, shown in bold, so the tour can be skipped
                // from its opening step.
                ShowcaseStep showcaseView = volumePanelMain.buildShowcase(volumePanelMain.findViewById(ids[0]), volumePanelMain.getString(R.string.theme_wizard), volumePanelMain.getString(R.string.theme_wizard_design_base_body), Color.rgb(0, 229, 255), false);
                String skipText = volumePanelMain.getString(R.string.skip);
                ShowcaseOverlay overlay = (ShowcaseOverlay) showcaseView.overlay;
                ShowcaseOverlay.setSkipText(overlay, skipText);
                Typeface skipTypeface = Typeface.DEFAULT_BOLD;
                ShowcaseOverlay.setSkipBold(overlay);
                showcaseView.dismissOnTouch = true;
                // Each step is queued as the result of setupShape; the first four steps close on a
                // touch.
                steps.add(showcaseView.setupShape());
                ShowcaseStep showcaseView2 = volumePanelMain.buildShowcase(volumePanelMain.findViewById(ids[1]), volumePanelMain.getString(R.string.launch_opts), (volumePanelMain.getString(R.string.launcha) + volumePanelMain.getString(R.string.launchb)), Color.rgb(255, 111, 97), false);
                showcaseView2.dismissOnTouch = true;
                steps.add(showcaseView2.setupShape());
                ShowcaseStep showcaseView3 = volumePanelMain.buildShowcase(volumePanelMain.findViewById(ids[2]), volumePanelMain.getString(R.string.intro_feature_widget_title), volumePanelMain.getString(R.string.intro_feature_widget_summary), Color.rgb(0, 229, 255), false);
                showcaseView3.dismissOnTouch = true;
                steps.add(showcaseView3.setupShape());
                ShowcaseStep showcaseView4 = volumePanelMain.buildShowcase(volumePanelMain.findViewById(ids[3]), volumePanelMain.getString(R.string.quick_audio_tools), volumePanelMain.getString(R.string.intro_audio_tools_summary), Color.rgb(255, 196, 64), false);
                showcaseView4.dismissOnTouch = true;
                steps.add(showcaseView4.setupShape());
                // The last step, on the floating button, passes true to buildShowcase, moves its
                // button to position 0 and does not close on a touch.
                ShowcaseStep showcaseView5 = volumePanelMain.buildShowcase(volumePanelMain.findViewById(ids[4]), volumePanelMain.getString(R.string.previewm), volumePanelMain.getString(R.string.faba), Color.rgb(0, 229, 255), true);
                ShowcaseOverlay.setButtonPosition((ShowcaseOverlay) showcaseView5.overlay, 0);
                showcaseView5.dismissOnTouch = false;
                steps.add(showcaseView5.setupShape());
                // Both callbacks are set before the stored position is read, so they are in place
                // for whichever step is shown first.
                sequence.stepCallback = new ShowcaseTargetsCallback(volumePanelMain, ids, (byte) 10);
                sequence.endCallback = new MainPanelCallbacks(volumePanelMain, (byte) 1);
                // A stored status of -1 means the sequence already finished; a positive one skips the steps already shown
                if (sequence.singleUse) {
                    if (sequence.progress.getStatus() == -1) {
                        return;
                    }
                    if ((sequence.position = sequence.progress.getStatus()) > 0) {
                        // Example: a stored status of 2 removes the theme wizard and launch
                        // options steps, so the tour resumes at the widgets step.
                        for (int i = 0; i < sequence.position; i++) {
                            steps.poll();
                        }
                    }
                }
                // With a stored status of 5 or more, every step has been removed and nothing is
                // shown.
                if (steps.size() > 0) {
                    sequence.showNext();
                }
                return;
            }
            case 8: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                context = volumePanelMain.getApplicationContext();
                intent = new Intent(context, AppBlacklist.class);
                // The blacklist screen opens in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                volumePanelMain.startActivity(intent);
                return;
            }
            case 9: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.applyThemeStyles();
                volumePanelMain.refreshThemePreview(false);
                return;
            }
            // Same body as codes 9, 11 and 26 to 28: reapply the styles, then rebuild the preview.
            case 10: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.applyThemeStyles();
                volumePanelMain.refreshThemePreview(false);
                return;
            }
            case 11: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.applyThemeStyles();
                volumePanelMain.refreshThemePreview(false);
                return;
            }
            case 12: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.hideIcon();
                return;
            }
            case 13: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                RelativeLayout relativeLayout = (RelativeLayout) volumePanelMain.findViewById(R.id.triggerOpts);
                boolean visible = true;
                // A missing triggerOpts view counts as hidden; only visibility 0, View.VISIBLE,
                // counts as shown.
                if (relativeLayout == null || relativeLayout.getVisibility() != 0) {
                    visible = false;
                }
                // The flag is a static field, so its value is shared across activity instances
                // rather than held by this one.
                VolumePanelMain.triggerOptionsVisible = visible;
                volumePanelMain.scheduleTriggerRefresh();
                return;
            }
            case 14: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.saveAudioProfiles();
                return;
            }
            case 15: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // Same call that PanelClickListener code 9 makes when no pending action is set.
                volumePanelMain.resetAudioProfilesState();
                return;
            }
            case 16: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // Same call as PanelClickListener code 28.
                volumePanelMain.requestMediaWidgetPin();
                return;
            }
            case 17: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // Does nothing once the activity is finishing or destroyed, or while the design
                // options are visible.
                if (volumePanelMain.isFinishing() || volumePanelMain.isDestroyed() || volumePanelMain.isDesignOptsVisible()) {
                    return;
                }
                Bitmap bitmap = volumePanelMain.previewBitmap;
                // A style refresh is scheduled only when the preview bitmap is missing or recycled
                // and the service is enabled; an existing, usable bitmap is left as it is.
                if ((bitmap == null || bitmap.isRecycled()) && volumePanelMain.isServiceEnabled()) {
                    volumePanelMain.scheduleStyleRefresh();
                    return;
                }
                return;
            }
            case 18: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // Same lifecycle guard as code 17 but without the design options check; media
                // controls are refreshed before the equalizer section.
                if (volumePanelMain.isFinishing() || volumePanelMain.isDestroyed()) {
                    return;
                }
                volumePanelMain.refreshMediaControls();
                volumePanelMain.updateEqualizerSection();
                return;
            }
            case 19: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.refreshTriggerSection();
                return;
            }
            case 20: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.setupAudioProfilesOptions();
                return;
            }
            case 21: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.updateIconGradientControls();
                // After the controls update, the change handler is told that the iconGradientAngle
                // key changed.
                volumePanelMain.onPreferenceChanged("iconGradientAngle");
                return;
            }
            case 22:
                // Calls the activity's onResume directly, which runs its body outside the
                // lifecycle the framework drives.
                volumePanelMain.onResume();
                return;
            case 23: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.refreshThemePreview(false);
                return;
            }
            case 24: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.showPremiumImportNotice();
                return;
            }
            case 25: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // Same call as PanelClickListener code 17.
                volumePanelMain.pickSurfaceImage();
                return;
            }
            case 26: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.applyThemeStyles();
                volumePanelMain.refreshThemePreview(false);
                return;
            }
            case 27: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.applyThemeStyles();
                volumePanelMain.refreshThemePreview(false);
                return;
            }
            case 28: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.applyThemeStyles();
                volumePanelMain.refreshThemePreview(false);
                return;
            }
            // Reached by code 29, which PanelClickListener passes after the icon gradient start
            // colour is chosen, and by any other unmatched code.
            default: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.updateIconGradientControls();
                volumePanelMain.refreshThemePreview(false);
                return;
            }
        }
    }
}
