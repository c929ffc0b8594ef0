/*
 * Resets one saved gradient colour of the current profile on long press. The key is backGradMid or
 * backGradEnd with the activity's profileSuffix appended, so each profile keeps its own entry and
 * only that profile's entry is removed. The preview is then repainted with defaultColor, and
 * returning true consumes the long press so no ordinary click follows it.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import galrotix.volumepanel.VolumePanelMain;

/**
 * Long press resets a per-profile gradient colour to its default.
 * mode 0: mid colour, any other mode: end colour.
 */
public final class GradientLongClickListener2 implements View.OnLongClickListener {
    public final byte mode;
    public final VolumePanelMain main;
    public final GradientDrawable drawable;
    public final int defaultColor;
    public final TextView targetTextView;

    public GradientLongClickListener2(VolumePanelMain main, GradientDrawable drawable,
                              int defaultColor, TextView targetTextView, byte mode) {
        this.mode = mode;
        this.main = main;
        this.drawable = drawable;
        this.defaultColor = defaultColor;
        this.targetTextView = targetTextView;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        switch (mode) {
            case 0:
                byte[] bArr = VolumePanelMain.KEY_BYTES;
                // apply() writes in the background, so the preview below changes without waiting
                // for the write to finish.
                main.prefs.edit().remove("backGradMid" + main.profileSuffix).apply();
                drawable.setColor(defaultColor);
                // Setting the recoloured drawable again as the top compound drawable makes the
                // TextView show the new colour.
                targetTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                return true;
            default:
                byte[] bArr2 = VolumePanelMain.KEY_BYTES;
                main.prefs.edit().remove("backGradEnd" + main.profileSuffix).apply();
                drawable.setColor(defaultColor);
                targetTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                return true;
        }
    }
}
