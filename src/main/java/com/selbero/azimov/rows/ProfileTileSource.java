package com.selbero.azimov.rows;

import com.selbero.azimov.contract.MenuItemStyle;

import java.util.List;

/**
 * A source responsible for providing a list of {@link MenuItemStyle}s
 * shown as profile tiles.
 */
public interface ProfileTileSource {
    /**
     * @return a list of profile tiles
     */
    List<MenuItemStyle> loadTiles();
}
