package galrotix.volumepanel.services;

import unnamed.FavoriteAppTile;

/**
 * This is similar to FavoriteAppTile
 */
public class FavoriteAppTile3 extends FavoriteAppTile {
    /**
     * Fixed slot 3; siblings shown use 2, 4 and 5.
     */
    @Override
    public final int getSlot() {
        return 3;
    }
}
