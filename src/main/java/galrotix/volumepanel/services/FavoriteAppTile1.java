/*
 * Tile service that inherits all its behavior from FavoriteAppTile unchanged.
 */
package galrotix.volumepanel.services;

import unnamed.FavoriteAppTile;

public class FavoriteAppTile1 extends FavoriteAppTile {
}
