package galrotix.volumepanel.services;

import unnamed.FavoriteAppTile;

/**
 * This is similar to FavoriteAppTile
 */
public class FavoriteAppTile2 extends FavoriteAppTile {
    /**
     * Slot number for this tile; the sibling classes shown return 3, 4 and 5.
     */
    @Override
    public final int getSlot() {
        return 2;
    }
}
