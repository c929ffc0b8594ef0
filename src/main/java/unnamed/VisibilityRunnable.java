/*
 * Syncs a settings card and its status line with a switch and a master flag. The card is shown
 * only while the switch is both checked and enabled. The status line asks to enable the standard
 * level when the master flag is off. When the master flag is on and the switch is unchecked, it
 * shows "unchanged" or "follows standard" depending on followsStandardWhenEnabled. When the master
 * flag is on and the switch is checked, the status line is hidden.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class VisibilityRunnable implements Runnable {
    public final SwitchMaterial function;
    public final LinearLayout cardView;
    public final boolean isMasterEnabled;
    public final TextView statusView;
    public final boolean followsStandardWhenEnabled;

    public VisibilityRunnable(SwitchMaterial function, LinearLayout cardView, boolean isMasterEnabled, TextView statusView, boolean followsStandardWhenEnabled) {
        this.function = function;
        this.cardView = cardView;
        this.isMasterEnabled = isMasterEnabled;
        this.statusView = statusView;
        this.followsStandardWhenEnabled = followsStandardWhenEnabled;
    }

    @Override
    public final void run() {
        byte[] shift = VolumePanelMain.KEY_BYTES;
        // A checked but disabled switch still hides the card.
        this.cardView.setVisibility(this.function.isChecked() && this.function.isEnabled() ? View.VISIBLE : View.GONE);
        if (!this.isMasterEnabled) {
            this.statusView.setText(R.string.audio_profile_level_enable_standard);
            this.statusView.setVisibility(View.VISIBLE);
        } else if (!this.function.isChecked()) {
            // A true flag selects the "unchanged" text and a false flag the "follows standard"
            // text.
            this.statusView.setText(this.followsStandardWhenEnabled ? R.string.audio_profile_level_unchanged : R.string.audio_profile_level_follows_standard);
            this.statusView.setVisibility(View.VISIBLE);
        } else {
            this.statusView.setVisibility(View.GONE);
        }
    }
}
