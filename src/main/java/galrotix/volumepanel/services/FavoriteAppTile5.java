package galrotix.volumepanel.services;

import unnamed.FavoriteAppTile;

/**
 * This is similar to FavoriteAppTile
 */
public class FavoriteAppTile5 extends FavoriteAppTile {
    /**
     * Fixed slot 5; siblings shown use 2, 3 and 4.
     */
    @Override
    public final int getSlot() {
        return 5;
    }
}
