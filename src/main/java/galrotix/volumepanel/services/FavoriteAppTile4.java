package galrotix.volumepanel.services;

import unnamed.FavoriteAppTile;

/**
 * This is similar to FavoriteAppTile
 */
public class FavoriteAppTile4 extends FavoriteAppTile {
    /**
     * Fixed slot 4; siblings shown use 2, 3 and 5.
     */
    @Override
    public final int getSlot() {
        return 4;
    }
}
