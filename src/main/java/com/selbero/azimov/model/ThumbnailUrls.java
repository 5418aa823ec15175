package com.selbero.azimov.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.util.ConfigStore;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Image urls of the event's objects kept in the event database. The venue map image is the
 * optional venue.map_url column, read only when the database has it.
 */
public class ThumbnailUrls {

    private ThumbnailUrls() {
    }

    /** The venue the map screens show, as the last {@link #load(long)} chose it; -1 none. */
    private static long venueId = -1;

    /** Makes the venue the one the map screens show. */
    public static void load(long venueSerial) {
        venueId = venueSerial;
    }

    public static long getVenueId() {
        return venueId;
    }

    /** The current venue's download key (its serial), or null when there is none. */
    public static String getVenueKey() {
        return venueId > -1 ? String.valueOf(venueId) : null;
    }

    /** The number of the event's venues. */
    public static int getVenueCount() {
        return CursorUtils.queryInt(AppContext.getDatabase(), "venue", "COUNT(*)", null, null, null, null, null, 0);
    }

    /** True when the event's venues have map images (the venue.map_url column). */
    public static boolean isThumbnailEnabled() {
        return ConfigStore.hasColumn("venue", "map_url");
    }

    /**
     * True while the map image of the venue with this key is still to come: it has one and the
     * picture cache does not hold it yet.
     */
    public static boolean hasThumbnail(android.content.Context context, String venueKey) {
        if (venueKey == null) {
            return false;
        }
        String url = getMapUrl(Long.parseLong(venueKey));
        return url != null && com.selbero.azimov.util.PictureLoader.getCachedBitmap(url) == null;
    }

    /**
     * @param venueSerial the serial of the venue (linked item)
     * @return the venue's map image url, or null when it has none
     */
    public static String getMapUrl(long venueSerial) {
        SQLiteDatabase db = AppContext.getDatabase();
        if (db == null || !ConfigStore.hasColumn("venue", "map_url")) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT map_url FROM venue WHERE serial = ?",
                    new String[]{String.valueOf(venueSerial)});
            if (cursor != null && cursor.moveToFirst()) {
                String url = cursor.getString(0);
                return TextUtils.isEmpty(url) ? null : url;
            }
            return null;
        } catch (RuntimeException e) {
            Logger.warn("ThumbnailUrls", "Unable to read the map url of venue " + venueSerial, e);
            return null;
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * @param venueSerial the serial of the venue (linked item)
     * @return the url of the venue's large picture to zoom into, or null when it has none
     */
    public static String getZoomUrl(long venueSerial) {
        String url = new LinkedItem(venueSerial).getZoomUrl();
        return TextUtils.isEmpty(url) ? null : url;
    }
}
