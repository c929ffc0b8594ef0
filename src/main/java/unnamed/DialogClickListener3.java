/*
 * Handles clicks on buttons of an open dialog, and every mode first dismisses that dialog. Modes
 * 0, 1 and 2 then open a ColorPickerDialog seeded with value and titled start, center or end. The
 * result of that picker goes to the matching listener held by main. Modes 3, 4 and any other value
 * instead pass value to main.requestNextPermission, with 1, 2 or 3 as its second argument.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import java.util.Objects;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class DialogClickListener3 implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values above 4 and negative bytes fall to the default branch.
     */
    public final byte mode;
    public final VolumePanelMain main;
    public final Dialog dialog;
    /**
     * Starting colour for the picker in modes 0 to 2, otherwise the first argument to
     * requestNextPermission.
     */
    public final int value;

    public DialogClickListener3(VolumePanelMain main, Dialog dialog, int value, byte mode) {
        this.mode = mode;
        this.main = main;
        this.dialog = dialog;
        this.value = value;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                VolumePanelMain mainInst = this.main;
                mainInst.getClass();
                // Dismissed before the picker is created, so the picker replaces this dialog
                // rather than stacking on top of it.
                this.dialog.dismiss();
                Dialog d = new ColorPickerDialog(this.main, mainInst.startColorListener, this.value, mainInst.getString(R.string.start), true);
                Window window = d.getWindow();
                // Fails at once with a NullPointerException if the new dialog has no window,
                // before its attributes are touched.
                Objects.requireNonNull(window);
                // Set before show() so that the opening of the dialog already uses this animation
                // style.
                window.getAttributes().windowAnimations = R.style.DialogAnimation;
                d.show();
                break;
            case 1:
                mainInst = this.main;
                mainInst.getClass();
                this.dialog.dismiss();
                d = new ColorPickerDialog(this.main, mainInst.centerColorListener, this.value, mainInst.getString(R.string.center), true);
                window = d.getWindow();
                Objects.requireNonNull(window);
                window.getAttributes().windowAnimations = R.style.DialogAnimation;
                d.show();
                break;
            case 2:
                mainInst = this.main;
                mainInst.getClass();
                this.dialog.dismiss();
                d = new ColorPickerDialog(this.main, mainInst.endColorListener, this.value, mainInst.getString(R.string.end), true);
                window = d.getWindow();
                Objects.requireNonNull(window);
                window.getAttributes().windowAnimations = R.style.DialogAnimation;
                d.show();
                break;
            case 3:
                this.dialog.dismiss();
                this.main.requestNextPermission(this.value, 1);
                break;
            case 4:
                this.dialog.dismiss();
                this.main.requestNextPermission(this.value, 2);
                break;
            default:
                this.dialog.dismiss();
                this.main.requestNextPermission(this.value, 3);
                break;
        }
    }
}
