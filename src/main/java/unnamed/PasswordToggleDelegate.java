package unnamed;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import galrotix.volumepanel.R;

/**
 * Supplies the icon, content description and click listener for a clickable end icon, and reads
 * password visibility from the attached field's transformation method.
 */
public final class PasswordToggleDelegate extends EndIconDelegate {
    public int iconResId;
    public EditText editText;
    public final ToggleClickListener clickListener;
    /** The layout whose end icon this is (material's own end-icon host is package-private). */
    public final TextInputLayout host;

    public PasswordToggleDelegate(TextInputLayout endIconHost, int passw) {
        this.host = endIconHost;
        this.iconResId = R.drawable.design_password_eye;
        this.clickListener = new ToggleClickListener(this, (byte) 7);
        // A non-zero value replaces the default eye icon
        if (passw != 0) {
            this.iconResId = passw;
        }
    }

    public final void onInit() {
        this.refreshIconState();
    }

    public final int getContentDescriptionResId() {
        return R.string.password_toggle_content_description;
    }

    public final int getIconResId() {
        return this.iconResId;
    }

    public final View.OnClickListener getOnClickListener() {
        return this.clickListener;
    }

    public final boolean isIconClickable() {
        return true;
    }

    public final boolean isPasswordVisible() {
        // Visible unless a PasswordTransformationMethod is set; with no field attached it also
        // reports visible.
        return this.editText != null && this.editText.getTransformationMethod() instanceof PasswordTransformationMethod ? false : true;
    }

    public final void setEditText(EditText editText) {
        this.editText = editText;
        // Visibility depends on the field, so the icon state is refreshed as soon as one is
        // attached.
        this.refreshIconState();
    }

    public final void maskPasswordIfNeeded() {
        // Only mask fields whose input type is one of the password variations
        if (this.editText != null && (this.editText.getInputType() == 16 || this.editText.getInputType() == 128 || this.editText.getInputType() == 144 || this.editText.getInputType() == 224)) {
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public final void maskPassword() {
        if (this.editText != null) {
            // Masks regardless of input type, unlike maskPasswordIfNeeded; does nothing before a
            // field is attached.
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /** Redraws the end icon so it matches the current visibility state. */
    public final void refreshIconState() {
        this.host.refreshEndIconDrawableState();
    }

    @Override
    public final void updateIconVisibility(boolean visible) {
        this.host.setEndIconVisible(visible);
    }

    @Override
    public final boolean shouldShowIcon() {
        // The toggle stays shown whatever the field's focus or text.
        return true;
    }
}
