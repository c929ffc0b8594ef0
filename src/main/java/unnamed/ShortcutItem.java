package unnamed;

/**
 * A switch row for a panel shortcut: besides its boolean preference it adds or removes
 * shortcutId in the "volumeShortcuts" list, and its icon comes from that id.
 */
public class ShortcutItem extends SettingItem {
    public final String shortcutId;

    public ShortcutItem(String title, String key, boolean defaultValue, String shortcutId) {
        this(title, key, defaultValue, shortcutId, true, null, null, null);
    }

    public ShortcutItem(String title, String key, boolean defaultValue, String shortcutId, boolean enabled,
            String summary) {
        this(title, key, defaultValue, shortcutId, enabled, summary, null, null);
    }

    public ShortcutItem(String title, String key, boolean defaultValue, String shortcutId, boolean enabled,
            String summary, ToggleCallback listener, Runnable disabledAction) {
        super(title, key, defaultValue, enabled, summary, listener, disabledAction);
        this.shortcutId = shortcutId;
    }
}
