/*
 * Handles taps on the panel's colour settings rows, with the action byte fixed at construction
 * choosing which picker opens. Actions 0 to 2 edit the background gradient's start, middle and end
 * colours, and 5, 6 and any other value edit the panel surface gradient's start, middle and end.
 * Each of those opens a swatch dialog seeded with the current colour and a PanelTextUpdater
 * that shares this label. Actions 3 and 4 open the icon tint picker and the slider thumb dialog,
 * but only while the label is enabled.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.Objects;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class PanelGradientClickListener implements View.OnClickListener {
    public final VolumePanelMain panel;
    public final TextView label;
    /**
     * Selects the branch in onClick; any value above 6, or a negative one, falls through to the
     * surface gradient end picker.
     */
    public final byte action;

    public PanelGradientClickListener(VolumePanelMain panel, TextView label, byte action) {
        this.action = action;
        this.panel = panel;
        this.label = label;
    }

    @Override
    public final void onClick(View v) {
        final VolumePanelMain panel = this.panel;
        final TextView label = this.label;
        switch (action) {
            case 0:
                // The pick listener's byte is not the same as this action code: 0 maps to 0, 1 to
                // 2, 2 to 1, 5 to 4, 6 to 3 and the default to 5, so both numberings must change
                // together.
                panel.showSwatchDialog("backGradStart", panel.getBackGradStart(), panel.getString(R.string.start), new PanelTextUpdater(panel, label, (byte) 1));
                return;
            case 1:
                panel.showSwatchDialog("backGradMid", panel.getBackGradMid(), panel.getString(R.string.center), new PanelTextUpdater(panel, label, (byte) 2));
                return;
            case 2:
                panel.showSwatchDialog("backGradEnd", panel.getBackgroundGradientEnd(), panel.getString(R.string.end), new PanelTextUpdater(panel, label, (byte) 0));
                return;
            case 3:
                if (label.isEnabled()) {
                    Dialog dialog = new ColorPickerDialog(panel, panel.createButtonFactory,
                            panel.getIconTint(), panel.getString(R.string.merge_icons_colour), true);
                    Window window = dialog.getWindow();
                    // The animation style is written into the window attributes before show, so a
                    // dialog without a window fails here with a NullPointerException.
                    Objects.requireNonNull(window);
                    window.getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog.show();
                }
                return;
            case 4:
                if (label.isEnabled()) {
                    // The saved thumb tint is keyed per theme, so with currentTheme 2 the key is
                    // thumbTint2, and sliderTint is used when nothing is saved under it.
                    panel.showThemeDialog(panel.shortcutSlider,
                            panel.prefs.getInt("thumbTint" + panel.currentTheme, panel.sliderTint), panel.getString(R.string.thumb));
                }
                return;
            case 5:
                panel.showSwatchDialog("panelSurfaceGradStart", panel.getProfileVolumeMin(), panel.getString(R.string.start), new PanelTextUpdater(panel, label, (byte) 5));
                return;
            case 6:
                panel.showSwatchDialog("panelSurfaceGradMid", panel.getProfileVolumeMid(), panel.getString(R.string.center), new PanelTextUpdater(panel, label, (byte) 3));
                return;
            default:
                panel.showSwatchDialog("panelSurfaceGradEnd", panel.getProfileVolumeMax(), panel.getString(R.string.end), new PanelTextUpdater(panel, label, (byte) 4));
        }
    }
}
