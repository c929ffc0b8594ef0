package unnamed;

/**
 * A tagged option value of the profile installer code in SettingsUtil (profileKeyOptions is
 * built with kind 7). Nothing reads the kind yet.
 */
public final class ProfileBuffer {
    public final byte kind;

    public ProfileBuffer(byte kind) {
        this.kind = kind;
    }
}
