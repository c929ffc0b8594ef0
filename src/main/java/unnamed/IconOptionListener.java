package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ShortcutIconPicker;

/**
 * Actions of the shortcut icon picker. kind 0 is its back callback (leave without a change),
 * 1 the "image" row (pick a picture; the result comes back to onActivityResult under request
 * 2132) and 2 the "default" row (drop the custom icon, so the shortcut shows its own icon again).
 */
public final class IconOptionListener implements Runnable {
    /** The picker's request code for a picked image (REQ_PICK_ICON_IMAGE there). */
    public static final int REQ_PICK_ICON_IMAGE = 2132;

    public final ShortcutIconPicker picker;
    public final byte kind;

    public IconOptionListener(ShortcutIconPicker picker, byte kind) {
        this.picker = picker;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ShortcutIconPicker picker = this.picker;
        switch (kind) {
            case 0:
                picker.finish();
                return;
            case 1: {
                // Ignored while an image is still being loaded.
                if (picker.imageLoadTask != null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("image/*");
                try {
                    picker.startActivityForResult(intent, REQ_PICK_ICON_IMAGE);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(picker, R.string.custom_shortcut_icon_failed, Toast.LENGTH_LONG).show();
                }
                return;
            }
            default:
                // An empty value removes the stored custom icon.
                if (picker.imageLoadTask == null) {
                    picker.saveCustomIcon("");
                }
        }
    }
}
