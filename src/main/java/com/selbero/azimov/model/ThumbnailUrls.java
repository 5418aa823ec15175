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
