package unnamed;

/**
 * Outcome of switching to the next audio profile. handled is false when nothing could be tried
 * (no preferences or audio service). bucket is the profile switched to, or null when there was
 * none to switch to or the switch itself failed; failed is true when the switch or applying it
 * failed.
 */
public final class ProfileSwitchResult {
    public final boolean handled;
    public final boolean failed;
    public final AudioProfile bucket;

    public ProfileSwitchResult(boolean handled, boolean failed, AudioProfile bucket) {
        this.handled = handled;
        this.failed = failed;
        this.bucket = bucket;
    }
}
