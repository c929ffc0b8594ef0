/*
 * On long press, drops the saved gradient start for the current profile and gives the preview
 * drawable the panel's boarderTint again.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import galrotix.volumepanel.VolumePanelMain;

public final class GradientLongClickListener implements View.OnLongClickListener {
    public final GradientDrawable background;
    public final TextView target;
    public final VolumePanelMain panel;

    public GradientLongClickListener(VolumePanelMain panel, GradientDrawable background, TextView textView) {
        this.panel = panel;
        this.background = background;
        this.target = textView;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        byte[] keyBytes = VolumePanelMain.KEY_BYTES;
        VolumePanelMain volumePanelMain = this.panel;
        // The key carries profileSuffix, so only the active profile's entry is removed.
        volumePanelMain.prefs.edit().remove("backGradStart" + volumePanelMain.profileSuffix).apply();
        this.background.setColor(this.panel.boarderTint);
        this.target.setCompoundDrawablesWithIntrinsicBounds(null, this.background, null, null);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
