package unnamed;

import android.view.View;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * Click handler of the theme wizard's own controls, chosen by kind: 0 and 1 answer the recovery
 * dialog shown for an unfinished wizard (continue / restore), 2 expands or minimises the preview,
 * 6 cancels the wizard, 7 goes back a step and 8 goes on.
 */
public final class ExpandableHeaderHostView implements View.OnClickListener {
    public final ThemeWizardActivity activity;
    public final byte kind;

    public ExpandableHeaderHostView(ThemeWizardActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        ThemeWizardActivity wizard = activity;
        switch (kind) {
            case 0:
                // Continue the unfinished wizard at its saved step, with its saved originals.
                closeRecoveryDialog(wizard);
                wizard.setWizardStep(wizard.wizardStep);
                return;
            case 1: {
                // Put the settings back as they were before the unfinished wizard, then start over.
                if (!wizard.restoreOriginalPrefs()) {
                    Toast.makeText(wizard, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG).show();
                    return;
                }
                closeRecoveryDialog(wizard);
                int first = ProfileUtils.canDrawAnyOverlay(wizard.getApplicationContext()) ? 1 : 0;
                wizard.changedDraftKeys.clear();
                if (!wizard.saveWizardProgress(first)) {
                    Toast.makeText(wizard, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG).show();
                    wizard.finish();
                    return;
                }
                wizard.setWizardStep(first);
                return;
            }
            case 2:
                wizard.animateRows = !wizard.animateRows;
                wizard.refreshPreviewLayout();
                return;
            case 6:
                cancel(wizard);
                return;
            case 7: {
                // The first step shown offers Close instead of Back, except while the dark
                // variant is edited, where it returns to the review (see updateWizardViews).
                int first = ProfileUtils.canDrawAnyOverlay(wizard.getApplicationContext()) ? 1 : 0;
                if (wizard.wizardStep > first) {
                    wizard.setWizardStep(wizard.wizardStep - 1);
                } else if (wizard.editingDark) {
                    wizard.setWizardStep(8);
                } else {
                    cancel(wizard);
                }
                return;
            }
            case 8:
                wizard.advanceStep();
                return;
            default:
                return;
        }
    }

    /** Leaves without finishing: every setting the wizard touched gets its original value back. */
    private static void cancel(ThemeWizardActivity wizard) {
        wizard.mainHandler.removeCallbacks(wizard.applyRunnable);
        wizard.applyPending = false;
        wizard.cancelSnapshotRequest();
        if (!wizard.restoreOriginalPrefs()) {
            Toast.makeText(wizard, R.string.theme_wizard_preference_error, Toast.LENGTH_LONG).show();
            return;
        }
        wizard.removePreviewView();
        wizard.clearSession();
        wizard.finish();
    }

    private static void closeRecoveryDialog(ThemeWizardActivity wizard) {
        wizard.completed = false;
        if (wizard.dialog != null) {
            wizard.dialog.dismiss();
            wizard.dialog = null;
        }
    }
}
