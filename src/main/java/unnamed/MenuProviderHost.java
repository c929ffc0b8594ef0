/*
 * Declares the two calls an object needs in order to accept and withdraw AndroidX MenuProvider
 * instances.
 */
package unnamed;

import androidx.core.view.MenuProvider;

public interface MenuProviderHost {
    void addMenuProvider(MenuProvider menuProvider);

    void removeMenuProvider(MenuProvider menuProvider);
}
