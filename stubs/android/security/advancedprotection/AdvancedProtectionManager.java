// Stand-in: the Android 16 (API 36) platform class, which the API 35 jar this project compiles
// against lacks. It lets Permissions compile; on API 36 devices the platform's own class is used,
// and below API 36 the code never reaches it.
package android.security.advancedprotection;

/**
 * Compile-time stand-in for the platform's Advanced Protection service.
 */
public final class AdvancedProtectionManager {
    private AdvancedProtectionManager() {
    }

    /** Off here: the stand-in is never the system service. */
    public boolean isAdvancedProtectionEnabled() {
        return false;
    }
}
