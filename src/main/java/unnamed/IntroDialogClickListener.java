package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.DesignPresets;

/**
 * The main button of the intro's closing dialog (kind 1). When setup is complete (ready) the
 * intro counts as seen and the design presets open, so a look can be chosen; otherwise the
 * permission screen opens to continue the setup. The dialog closes either way.
 */
public final class IntroDialogClickListener implements View.OnClickListener {
    public final byte kind;
    public final VolumePanelMain panel;
    public final Dialog dialog;
    public final boolean ready;

    public IntroDialogClickListener(byte kind, VolumePanelMain panel, Dialog dialog, boolean ready) {
        this.kind = kind;
        this.panel = panel;
        this.dialog = dialog;
        this.ready = ready;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (!ready) {
            panel.openPermissions();
            return;
        }
        panel.finishIntroAndRefresh();
        try {
            panel.startActivity(new Intent(panel, DesignPresets.class));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(panel, R.string.not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
