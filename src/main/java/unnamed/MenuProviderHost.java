package unnamed;

public interface MenuProviderHost {
    void addMenuProvider(MenuItemProvider menuProvider);

    void removeMenuProvider(MenuItemProvider menuProvider);
}
