/*
 * Builds a section-card row whose title is the checkbox text and whose summary is chosen by the
 * action byte. Action 0 is the Bluetooth shortcut: its summary defaults to the shortcut text. It
 * changes to the unavailable text when there is no default adapter, or to the permission text on
 * Android S and later when permission is missing. Every other action uses the audio-output
 * summary.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.widget.LinearLayout;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.utilities.ShortcutCheckBox;

public final class BluetoothShortcutSummaryProvider implements SummaryProvider {
    public final byte action;
    public final VolumePanelMain panel;
    public final ShortcutCheckBox box;

    public BluetoothShortcutSummaryProvider(final VolumePanelMain panelR, final ShortcutCheckBox box, final byte action) {
        this.action = action;
        panel = panelR;
        this.box = box;
    }

    @Override
    public LinearLayout createConfigView() {
        int summaryRes = R.string.bluetooth_shortcut_summary;
        switch (action) {
            case 0:
                VolumePanelMain panelR = panel;
                final CharSequence title = box.getText();
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // The adapter is checked first, so a device with no Bluetooth adapter shows the
                // unavailable text even when permission is also missing.
                if (adapter == null) {
                    summaryRes = R.string.bluetooth_unavailable_summary;
                } else if (!PathUtils.hasBluetoothPermission(panelR) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    summaryRes = R.string.bluetooth_permission_summary;
                }
                return panelR.createSectionCard(title, panelR.getString(summaryRes));
            default:
                return panel.createSectionCard(box.getText(), panel.getString(R.string.audio_output_summary));
        }
    }
}
