/*
 * Shows a text message on VolumePanelMain; kind 19 (the refused licence) shows it long.
 */
package unnamed;

import android.widget.Toast;

import galrotix.volumepanel.VolumePanelMain;

public final class MessageTask implements Runnable {
    public final VolumePanelMain panel;
    public final String message;
    public final byte kind;

    public MessageTask(VolumePanelMain panel, String message, byte kind) {
        this.panel = panel;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        Toast.makeText(panel, message, kind == 19 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
