package unnamed;

/**
 * Another name for {@link ProfileUtils}: callers reach the same static members (audio profiles,
 * pro checks, dialogs) through it.
 */
public final class AudioProfilePrefs extends ProfileUtils {
    private AudioProfilePrefs() {
    }
}
