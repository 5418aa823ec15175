/*
 * Builds the list of tiles shown on the profile screen. loadTiles reads a JSON array from the app
 * configuration, turns each entry into a tile through parseTile, and keeps only tiles visible for
 * the current context. When that configuration is empty or its JSON cannot be parsed, defaultTiles
 * supplies notes, inbox and optionally settings tiles instead. parseTile resolves a type from the
 * entry's explicit type or else from its URL, then applies colour, icon, login requirement, height
 * and column span. Subclasses can override defaultTiles, parseTile and createLinkTile to change
 * what is produced.
 */
package com.selbero.azimov.rows;

import android.content.Context;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.contract.MenuItemStyle;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.tiles.InboxTile;
import com.selbero.azimov.model.tiles.LinkTile;
import com.selbero.azimov.model.tiles.NotesTile;
import com.selbero.azimov.model.tiles.RolesTile;
import com.selbero.azimov.model.tiles.SettingsTile;
import com.selbero.azimov.model.tiles.WebsiteTile;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A default implementation of the profile tile source.
 * If a tile source is empty or does not exist {@link #defaultTiles()}
 * returns the list of default tiles.
 */
public class ProfileTileFactory implements ProfileTileSource {
    @Override
    public List<MenuItemStyle> loadTiles() {

        // Stays null unless the whole array parses, so a parse error anywhere falls back to the
        // defaults rather than returning a partial list.
        List<MenuItemStyle> tiles = null;
        String tileJson = app.config.AppConfig.getMyProfileTile();
        if (!TextUtils.isEmpty(tileJson)) {
            List<MenuItemStyle> parsedTiles = new ArrayList<>();
            try {
                JSONArray jsonTiles = new JSONArray(tileJson);
                for (int i = 0; i < jsonTiles.length(); i++) {
                    JSONObject jsonTile = jsonTiles.getJSONObject(i);
                    MenuItemStyle tile = parseTile(jsonTile);
                    // Render only those tiles that are authorized
                    if (tile != null && tile.isVisibleFor(Controller.getContext())) {
                        parsedTiles.add(tile);
                    }
                }
                // Assigned only after the loop completes; a configured array whose tiles are all
                // filtered out yields an empty list, not the defaults.
                tiles = parsedTiles;
            } catch (JSONException e) {
                Logger.logException("ProfileTileFactory", "getMyProfileTiles", e);
            }
        }

        return tiles == null ? defaultTiles() : tiles;
    }

    /**
     * Default implementation for building default tiles
     *
     * @return a list with default tiles
     */
    protected List<MenuItemStyle> defaultTiles() {

        // Style values with fallbacks of one column and a height of 130, applied to every default
        // tile.
        int colSpan = ActionBarIcons.getStyleInt("my_profile_tile_default_tile_col_span", 1);
        int defaultTileHeight = ActionBarIcons.getStyleInt("my_profile_tile_default_tile_height",
                                                 130);
        Context context = Controller.getContext();
        List<MenuItemStyle> tiles = new ArrayList<>();

        tiles.add(new NotesTile(context.getString(R.string.attendee_my_profile_notes)));
        tiles.add(new InboxTile(context.getString(R.string.attendee_my_profile_inbox)));

        boolean hasSettings = app.config.AppConfig.getMyProfileShowSettings();
        boolean showSettingsTopBar = app.config.AppConfig.getMyProfileShowSettingsInTopBar();
        // The settings tile is added only when settings are enabled and not already placed in the
        // top bar, e.g. enabled with the top bar off gives three tiles before filtering.
        if (hasSettings && !showSettingsTopBar) {
            tiles.add(new SettingsTile(context.getString(R.string.attendee_my_profile_settings)));
        }

        List<MenuItemStyle> availableTiles = new ArrayList<>();
        for (MenuItemStyle tile : tiles) {
            if (tile.isVisibleFor(context)) {
                availableTiles.add(tile);
            }
            // Set default height and column span for all default tiles.
            tile.setHeight(defaultTileHeight);
            tile.setColumnSpan(colSpan);
        }

        return availableTiles;
    }

    /**
     * An implementation for profile tile types
     */
    public enum TileType {
        NOTES,
        INBOX,
        SETTINGS,
        WEBSITE,
        BARCODE_VIEWER,
        QR_VIEWER,
        BARCODE_CODE_39, ROLES
    }


    /**
     * Parse tile from json
     *
     * @param jsonTile the json object to parse tile from
     *
     * @return tile or null if tile could not be created
     *
     * @throws JSONException if there was an error parsing
     */
    protected MenuItemStyle parseTile(JSONObject jsonTile) throws JSONException {

        int tileHeight = ActionBarIcons.getStyleInt("my_profile_tile_default_tile_height",
                                          130);
        int colSpan = ActionBarIcons.getStyleInt("my_profile_tile_default_tile_col_span", 1);
        // org.json's optString yields an empty string for a missing key, so name and typeStr are
        // never null here.
        final String name = jsonTile.optString("title");
        final String typeStr = jsonTile.optString("type");
        final ProfileTileFactory.TileType type;
        if (typeStr != null) {
            ProfileTileFactory.TileType t = null;
            try {
                // Matching is case-insensitive through upper-casing, e.g. "qr_viewer" becomes
                // QR_VIEWER; an unknown or empty string throws and leaves the type unset.
                t = ProfileTileFactory.TileType.valueOf(typeStr.toUpperCase());
            } catch (IllegalArgumentException e) {
                // ignore
            }
            type = t;
        } else {
            type = null;
        }
        // The link_url key wins; url is read only when link_url is missing or empty.
        String url = jsonTile.optString("link_url");
        if (TextUtils.isEmpty(url)) {
            url = jsonTile.optString("url");
        }

        // Guess a type from url when no type is given.
        final ProfileTileFactory.TileType guessedType;
        // With no valid explicit type the URL decides: exact matches for inbox, notes, QR viewer
        // and settings, a prefix match for the barcode viewer so query parameters may follow, and
        // any other URL becomes a website tile; ROLES and BARCODE_CODE_39 can only come from an
        // explicit type.
        if (type == null && url != null) {
            if (url.equals("/inbox")) {
                guessedType = ProfileTileFactory.TileType.INBOX;
            } else if (url.equals("/notes")) {
                guessedType = TileType.NOTES;
            } else if (url.equals("/qr_viewer")) {
                guessedType = ProfileTileFactory.TileType.QR_VIEWER;
            } else if (url.startsWith("/barcode_viewer")) {
                guessedType = ProfileTileFactory.TileType.BARCODE_VIEWER;
            } else if (url.equals("/settings")) {
                guessedType = TileType.SETTINGS;
            } else {
                guessedType = TileType.WEBSITE;
            }
        } else {
            guessedType = type;
        }

        if (guessedType == null) {
            Logger.log("ProfileTileFactory", "Invalid profile tile type: " + typeStr);
            return null;
        }

        MenuItemStyle tile = null;
        switch (guessedType) {
            case NOTES:
                tile = new NotesTile(name);
                break;
            case INBOX:
                tile = new InboxTile(name);
                break;
            case SETTINGS:
                tile = new SettingsTile(name);
                break;
            case QR_VIEWER:
                // Builds a fixed square viewer link, e.g.
                // "/barcode_viewer?barcode_format=QR_CODE&width=512&height=512", ignoring any URL
                // in the entry.
                tile = createLinkTile(name,
                                      "/barcode_viewer?barcode_format=" + BarcodeFormat.QR_CODE + "&width=512&height=512");
                break;
            case BARCODE_CODE_39:
                tile = createLinkTile(name,
                                      "/barcode_viewer?barcode_format=" + BarcodeFormat.CODE_39 + "&width=512&height=256");
                break;
            case BARCODE_VIEWER:
                tile = createLinkTile(name, url);
                break;
            case WEBSITE:
                // A website tile without a URL is dropped by returning null, which loadTiles
                // skips.
                if (TextUtils.isEmpty(url)) {
                    return null;
                }
                tile = new WebsiteTile(name,
                                       url);
                break;
            case ROLES:
                tile = new RolesTile(name);
                break;
            default:
                break;
        }

        final String titleColor = jsonTile.optString("titleColor");
        if (!TextUtils.isEmpty(titleColor)) {
            // The colour is set only when the string parses; an unparseable value leaves the
            // tile's colour unchanged.
            Integer color = DrawableUtils.parseColor(titleColor);
            if (color != null) {
                tile.setColor(color);
            }
        }

        final String iconUrl = jsonTile.optString("thumb-android");
        if (!TextUtils.isEmpty(iconUrl)) {
            tile.setIconName(iconUrl);
        }

        // find if requires login
        boolean requireLogin;
        // Accepts a JSON boolean first; for other values such as 1 the getBoolean call throws and
        // the numeric fallback treats exactly 1 as true, so 0, 2 or a missing key mean false.
        try {
            requireLogin = jsonTile.getBoolean("needs_login");
        } catch (JSONException e) {
            requireLogin = jsonTile.optInt("needs_login", 0) == 1;
        }

        tile.setNeedsLogin(requireLogin);

        // Per-entry height and column_span override the style defaults read at the top, e.g. an
        // entry without height gets 130 unless the style says otherwise.
        tile.setHeight(jsonTile.optInt("height",
                               tileHeight));
        tile.setColumnSpan(jsonTile.optInt("column_span",
                               colSpan));

        return tile;
    }

    /**
     * Creates a link tile.
     *
     * @param name of the tile.
     * @param url  of the tile.
     *
     * @return a new instance of LinkTile.
     */
    protected LinkTile createLinkTile(String name, String url) {

        // Overridable hook through which QR, CODE_39 and barcode-viewer tiles are all created.
        return new LinkTile(name,
                                      url);
    }
}
