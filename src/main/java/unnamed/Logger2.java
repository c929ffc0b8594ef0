package unnamed;

import android.util.Log;

/**
 * Error reporting for the profile and preference helpers in SettingsUtil. An instance is the
 * registration handed out where nothing was registered: unregistering it does nothing.
 */
public final class Logger2 implements Registration {
    public final byte kind;

    public Logger2(byte kind) {
        this.kind = kind;
    }

    public static void logError(String message) {
        Log.e("ProfileInstaller", message);
    }

    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }

    @Override
    public void unregister() {
    }
}
