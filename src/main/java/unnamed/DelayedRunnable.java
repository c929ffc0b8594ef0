/*
 * Runs one of several deferred actions against the main volume panel activity, picked by a byte
 * code fixed at construction. Most actions restyle or refresh the theme preview, open a dialog,
 * scroll to a section or rebuild a settings block on the panel. Several actions first check
 * isFinishing or isDestroyed, because the runnable can run after the activity has begun closing.
 * In that case view lookups and dialogs would act on a window that is going away. All state lives
 * on the panel; this class only stores the code and the panel reference.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class DelayedRunnable implements Runnable {

    /**
     * Selects the branch in run: codes 0 to 20 have their own cases, and any other value takes the
     * default, which initialises the views as code 13 does.
     */
    public final byte action;

    /**
     * The activity that every action reads and changes; it is held strongly for as long as the
     * runnable is.
     */
    public final VolumePanelMain panel;

    public DelayedRunnable(final VolumePanelMain panel, final byte action) {

        this.action = action;

        this.panel = panel;

    }

    @Override
    public final void run() {

        switch (action) {

            // Codes 0, 7 and 9 do the same work: reapply the theme styles, then refresh the theme
            // preview with false.
            case 0: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                panel.applyThemeStyles();

                panel.refreshThemePreview(false);

                return;

            }

            // Opens the favourite-count dialog for the panel's main preferences with false; code 4
            // opens the same dialog with true for the widget shortcut targets file.
            case 1: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                panel.showFavoriteCountDialog(panel.prefs, false);

                return;

            }

            case 2: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                panel.scrollToView(R.id.helpSheet);

                return;

            }

            case 3: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                panel.launchPermissions();

                return;

            }

            case 4: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                final boolean shortcutPicker = VolumePanelWidget.widgetsActive;

                // Uses the separate private preferences file VolumePanelWidgetShortcutTargets, so
                // widget shortcut choices are read and written apart from panel.prefs.
                panel.showFavoriteCountDialog(panel.getSharedPreferences("VolumePanelWidgetShortcutTargets", Context.MODE_PRIVATE), true);

                return;

            }

            // Codes 5 and 6 are identical: rebuild the preview styles, then refresh the preview
            // with false.
            case 5: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                panel.rebuildPreviewStyles();

                panel.refreshThemePreview(false);

                return;

            }

            case 6: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                panel.rebuildPreviewStyles();

                panel.refreshThemePreview(false);

                return;

            }

            case 7: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                panel.applyThemeStyles();

                panel.refreshThemePreview(false);

                return;

            }

            case 8: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                panel.markIntroSeen();

                return;

            }

            case 9: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                panel.applyThemeStyles();

                panel.refreshThemePreview(false);

                return;

            }

            // Sets up the shortcut icon background and reports the shortcutIconBackgroundStyle
            // change first. Only after both does it ask every widget to update.
            case 10: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                panel.setupShortcutIconBackground();

                panel.onPreferenceChanged("shortcutIconBackgroundStyle");

                VolumePanelWidget.updateWidgets(panel);

                return;

            }

            case 11: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                // Skips all view work once the activity is finishing or destroyed.
                if (panel.isFinishing() || panel.isDestroyed()) return;

                final View optionsContainer = panel.findViewById(R.id.widgetSetCont);

                // Because && binds tighter than ||, the quickWidgets view is revealed when the
                // container is missing, or when it is already visible with quickWidgets selected.
                // Otherwise the container is toggled.
                if (optionsContainer == null
                        || optionsContainer.getVisibility() == View.VISIBLE
                        && panel.audioProfileSelection == R.id.quickWidgets) {

                    panel.revealViewDelayed(R.id.quickWidgets);

                    return;

                }

                panel.toggleOptionsPanel(R.id.widgetSetCont, false, R.id.quickWidgets);

                return;

            }

            case 12: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                if (panel.isFinishing() || panel.isDestroyed()) return;

                // With Do Not Disturb access already granted, the panel is refreshed on the main
                // thread and no dialog is shown.
                if (panel.hasDoNotDisturbAccess()) {

                    panel.refreshPanelOnMain();

                    return;

                }

                // The activity state is checked again before the dialog is built.
                if (panel.isFinishing() || panel.isDestroyed()) return;

                // Access is queried afresh. It is normally false here, which gives the security
                // icon and the setup-incomplete texts. The ready icon and texts appear only if
                // access was granted between the two checks.
                final boolean hasDoNotDisturbAccess = panel.hasDoNotDisturbAccess();

                final Dialog dialog = ProfileUtils.createDialog(panel, PathUtils.getDrawable(panel, hasDoNotDisturbAccess ? R.drawable.ic_magic_wand_24dp : R.drawable.ic_security_black_24dp),
                        panel.getString(hasDoNotDisturbAccess ? R.string.intro_ready_title : R.string.intro_setup_incomplete_title),
                        panel.getString(hasDoNotDisturbAccess ? R.string.intro_ready_message : R.string.intro_setup_incomplete_message),
                        panel.getString(hasDoNotDisturbAccess ? R.string.intro_choose_style : R.string.intro_continue_setup),
                        panel.getString(R.string.explore), null, false);

                ((TextView) dialog.findViewById(R.id.yesButton)).setOnClickListener(new DialogClickListener2((byte) 1, panel, dialog, hasDoNotDisturbAccess));

                ((TextView) dialog.findViewById(R.id.noButton)).setOnClickListener(new PanelActionListener(panel, dialog, (byte) 9));

                // Cancelling the dialog runs DialogCancelListener code 2; this is separate from the
                // Yes listener (intro code 1 with the access flag) and the No listener (code 8).
                dialog.setOnCancelListener(new DialogCancelListener(panel, (byte) 2));

                dialog.show();

                return;

            }

            case 13: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                panel.initialiseViews();

                return;

            }

            case 14: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                // Only isFinishing is checked here, unlike codes 15 and 20, which also check
                // isDestroyed.
                if (panel.isFinishing()) return;

                panel.buildAudioProfilesSection();

                return;

            }

            case 15: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                // Cleared before the guards, so active becomes false even when the method returns
                // early.
                panel.active = false;

                // Rebuilds only while the activity is alive, audioProfileState is 0 and audio
                // profiles are enabled.
                if (panel.isFinishing()
                        || panel.isDestroyed()
                        || panel.audioProfileState != 0
                        || !AudioUtils.audioProfilesEnabled(panel)) {

                    return;

                }

                final View optionsContainer = panel.findViewById(R.id.audioProfilesOpts);

                // The section is rebuilt only while its options container exists and is visible.
                if (optionsContainer != null && optionsContainer.getVisibility() == View.VISIBLE) {

                    panel.buildAudioProfilesSection();

                }

                return;

            }

            case 16: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                panel.updateFloatingPreview();

                return;

            }

            case 17: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                if (panel.isFinishing()) return;

                // Rebinds the favourite app controls and the quick profiles label. It then resets
                // the audio profiles state when its options are showing but profiles are now
                // disabled.
                panel.bindFavoriteAppControls();

                panel.updateQuickProfilesLabel();

                final View optionsContainer = panel.findViewById(R.id.audioProfilesOpts);

                if (optionsContainer != null
                        && optionsContainer.getVisibility() == View.VISIBLE
                        && !AudioUtils.audioProfilesEnabled(panel)) {

                    panel.resetAudioProfilesState();

                }

                // The equalizer shortcut is set up only when prefs enable the equalizer and the
                // shortcut is not already present, so it is never added twice.
                if (!PathUtils.readShortcutOrder(panel.prefs).contains("equalizer") && EqualizerController.isEqualizerEnabled(panel.prefs)) {

                    panel.setupEqualizerShortcut();

                }

                // Panel settings are applied after the sections above are updated, and the shared
                // panel state is refreshed last.
                panel.applyPanelSettings();

                panel.refreshPanelState(false);

                return;

            }

            case 18: {

                this.panel.isFinishing();

                return;

            }

            case 19: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                // Both flags are read and then reset before the refresh, so each request set on
                // the panel is acted on once.
                final boolean hasFullRefresh = panel.pendingFullRefresh;

                final boolean dimVisible = panel.dimBehindEnabled;

                panel.pendingFullRefresh = false;

                panel.dimBehindEnabled = false;

                // Both branches refresh with the saved dim flag, but only a full refresh without
                // dim also re-lays out the preview surface. For example, pendingFullRefresh true
                // and dimBehindEnabled false gives refreshThemePreview(false) followed by
                // requestLayout.
                if (hasFullRefresh) {

                    panel.refreshThemePreview(dimVisible);

                    if (!dimVisible) {

                        final FrameLayout surface = panel.findViewById(R.id.themePreviewSurface);

                        // The preview surface may be absent from the current layout, so it is
                        // null-checked.
                        if (surface != null) surface.requestLayout();

                    }

                } else {

                    panel.refreshThemePreview(dimVisible);

                }

                return;

            }

            case 20: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                // Scrolls to the design options only while the activity is alive and those options
                // are not already visible.
                if (panel.isFinishing()
                        || panel.isDestroyed()
                        || panel.isDesignOptsVisible()) {

                    return;

                }

                panel.scrollToQuickSection(R.id.designOpts);

                return;

            }

            // Any code outside 0 to 20 initialises the views, just as code 13 does.
            default: {

                final VolumePanelMain panel = this.panel;

                final byte[] encodedBytes = VolumePanelMain.encodedBytes;

                panel.initialiseViews();

            }

        }

    }

}
