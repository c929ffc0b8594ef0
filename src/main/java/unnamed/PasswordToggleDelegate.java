package unnamed;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import galrotix.volumepanel.R;

/**
 * Supplies the icon, content description and click listener for a clickable end icon, and reads
 * password visibility from the attached field's transformation method.
 */
public final class PasswordToggleDelegate extends EndIconDelegate {
    public int iconResId;
    public EditText editText;
    public final ToggleClickListener clickListener;

    public PasswordToggleDelegate(EndIconHost endIconHost, int passw) {
        super(endIconHost);
        this.iconResId = R.drawable.design_password_eye;
        this.clickListener = new ToggleClickListener(this, (byte) 7);
        // A non-zero value replaces the default eye icon
        if (passw != 0) {
            this.iconResId = passw;
        }
    }

    @Override
    public final void onInit() {
        this.refreshIconState();
    }

    @Override
    public final int getContentDescriptionResId() {
        return R.string.password_toggle_content_description;
    }

    @Override
    public final int getIconResId() {
        return this.iconResId;
    }

    @Override
    public final View.OnClickListener getOnClickListener() {
        return this.clickListener;
    }

    @Override
    public final boolean isIconClickable() {
        return true;
    }

    @Override
    public final boolean isPasswordVisible() {
        // Visible unless a PasswordTransformationMethod is set; with no field attached it also
        // reports visible.
        return this.editText != null && this.editText.getTransformationMethod() instanceof PasswordTransformationMethod ? false : true;
    }

    @Override
    public final void setEditText(EditText editText) {
        this.editText = editText;
        // Visibility depends on the field, so the icon state is refreshed as soon as one is
        // attached.
        this.refreshIconState();
    }

    @Override
    public final void maskPasswordIfNeeded() {
        // Only mask fields whose input type is one of the password variations
        if (this.editText != null && (this.editText.getInputType() == 16 || this.editText.getInputType() == 128 || this.editText.getInputType() == 144 || this.editText.getInputType() == 224)) {
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public final void maskPassword() {
        if (this.editText != null) {
            // Masks regardless of input type, unlike maskPasswordIfNeeded; does nothing before a
            // field is attached.
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
