package unnamed;

import android.content.Context;

/**
 * The horizontal panel's long-press shortcut on a stream: the system sound settings, as the
 * vertical panel's matching long press opens.
 */
public final class ShortcutLauncher {
    private ShortcutLauncher() {
    }

    public static void launch(Context context) {
        PanelActions.openSoundSettings(context);
    }
}
