/*
 * When the dialog is shown, sets its window to 92% of the screen width, capped at 520 dp, with
 * content-wrapping height, and centres it.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;

import galrotix.volumepanel.VolumePanelMain;

public final class DialogSizeListener implements DialogInterface.OnShowListener {
    public final VolumePanelMain main;
    public final Dialog dialog;

    public DialogSizeListener(VolumePanelMain main, Dialog dialog) {
        this.main = main;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dlg) {
        Window window = dialog.getWindow();
        if (window != null) {
            // Example: a 1080 px screen gives 993 px; on a 2560 px screen the result is 2355 px,
            // which is cut to 1040 if dpToPx(520) returns 1040.
            int dialogWidth = (int) (main.getResources().getDisplayMetrics().widthPixels * 0.92F);
            int maximumWidth = main.dpToPx(520);
            dialogWidth = Math.min(dialogWidth, maximumWidth);
            window.setLayout(dialogWidth, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(android.view.Gravity.CENTER);
        }
    }

}
