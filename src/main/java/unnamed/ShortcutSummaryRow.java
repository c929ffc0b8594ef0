/*
 * Builds the settings section header for a shortcut checkbox, using the checkbox text as title and
 * a summary chosen by mode: mode 0 describes Bluetooth availability, any other mode the audio
 * output.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.utilities.ShortcutCheckBox;

public final class ShortcutSummaryRow implements SummaryProvider {

    public final byte mode;
    public final VolumePanelMain panel;
    public final ShortcutCheckBox checkBox;

    public ShortcutSummaryRow(VolumePanelMain panel, ShortcutCheckBox checkBox, byte mode) {
        this.mode = mode;
        this.panel = panel;
        this.checkBox = checkBox;
    }

    @Override
    public final LinearLayout createConfigView() {
        switch (mode) {
            case 0:
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                TextView checkBox = this.checkBox;
                VolumePanelMain panel = this.panel;
                // Summary precedence: no default adapter gives the unavailable text; otherwise, on
                // API 31 or later when hasBluetoothPermission is false, the permission text;
                // otherwise the normal shortcut summary. So a device without a Bluetooth adapter
                // never shows the permission text.
                return panel.createSectionHeader(checkBox.getText(),
                        panel.getString(BluetoothAdapter.getDefaultAdapter() == null
                                ? R.string.bluetooth_unavailable_summary
                                : !PathUtils.hasBluetoothPermission(panel) && Build.VERSION.SDK_INT >= 31
                                ? R.string.bluetooth_permission_summary
                                : R.string.bluetooth_shortcut_summary));
            default:
                byte[] keyBytes2 = VolumePanelMain.KEY_BYTES;
                TextView listDrawer = this.checkBox;
                VolumePanelMain panel2 = this.panel;
                return panel2.createSectionHeader(listDrawer.getText(),
                        panel2.getString(R.string.audio_output_summary));
        }
    }
}
