package unnamed;

import android.app.Dialog;

/**
 * A row of the surface image library (TaskRunnable2 kind 1): closes the picker and hands the
 * choice to the entry. Kind 0 is a recent image (its uri), kind 1 a bundled texture (asset path).
 */
public final class ImagePickListener implements Runnable {
    public final byte kind;
    public final Dialog dialog;
    public final AppEntry entry;
    public final String value;

    public ImagePickListener(Dialog dialog, AppEntry entry, String value, byte kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.entry = entry;
        this.value = value;
    }

    @Override
    public void run() {
        dialog.dismiss();
        if (kind == 0) {
            entry.onNameSelected(value);
        } else {
            entry.onSurfaceImageChosen(value);
        }
    }
}
