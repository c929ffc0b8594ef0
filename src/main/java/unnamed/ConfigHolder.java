/*
 * Bundles a new ConfigStore, the ConfigOwner it belongs to and a boolean flag that starts false.
 */
package unnamed;

public final class ConfigHolder {
    public boolean flag;
    public final ConfigStore store;
    public final ConfigOwner parent;

    public ConfigHolder(ConfigOwner parent) {
        this.flag = false;
        this.store = new ConfigStore();
        this.parent = parent;
    }
}
