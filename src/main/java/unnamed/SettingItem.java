package unnamed;

/**
 * One switch row of the theme wizard: the boolean preference it shows and what happens when it
 * changes. A row that is not enabled but has a disabledAction stays tappable and runs that action
 * (for example an unlock or a permission request) instead of switching.
 */
public class SettingItem {
    public final String title;
    /** The boolean preference the switch reads and, without a listener, writes. */
    public final String key;
    public final boolean defaultValue;
    public final boolean enabled;
    /** Shown under the title; null means the wizard looks one up from the title. */
    public final String summary;
    /** Told about changes instead of the plain preference write; may be null. */
    public final ToggleCallback listener;
    public final Runnable disabledAction;
    /** Pro feature this row belongs to (a badge is shown while it is locked); null for none. */
    public String proFeatureKey;

    public SettingItem(String title, String key, boolean defaultValue) {
        this(title, key, defaultValue, true, null, null, null);
    }

    public SettingItem(String title, String key, boolean defaultValue, boolean enabled, String summary,
            ToggleCallback listener, Runnable disabledAction) {
        this.title = title;
        this.key = key;
        this.defaultValue = defaultValue;
        this.enabled = enabled;
        this.summary = summary;
        this.listener = listener;
        this.disabledAction = disabledAction;
    }
}
