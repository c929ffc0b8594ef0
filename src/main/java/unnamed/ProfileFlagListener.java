package unnamed;

import android.widget.CompoundButton;

/**
 * Switch of the audio profile wizard that sets a flag of the profile draft. Mode 1 is the
 * "activate now" switch: the profile is applied as soon as it is saved.
 */
public final class ProfileFlagListener implements CompoundButton.OnCheckedChangeListener {
    public final LayoutSettings profile;
    public final byte mode;

    public ProfileFlagListener(LayoutSettings profile, byte mode) {
        this.profile = profile;
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        this.profile.enabled = checked;
    }
}
