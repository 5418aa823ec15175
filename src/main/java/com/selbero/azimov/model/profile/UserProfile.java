package com.selbero.azimov.model.profile;

import android.database.Cursor;

import com.selbero.azimov.model.AppIdentity;
import com.selbero.azimov.model.user.UserData;
import com.selbero.azimov.model.userData.EventFavorites;
import com.selbero.azimov.services.SyncSession;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The signed-in attendee's profile as the attendee lists use it: the user's id, and the count of
 * attendees the user has starred (the user database's active AttendeeFavorites rows).
 */
public class UserProfile {

    /** The signed-in user's id as text, or null when nobody is signed in. */
    public static String getUserId() {
        long id = SyncSession.getUserId(AppIdentity.getAppId());
        return id < 0 ? null : String.valueOf(id);
    }

    /** The number of attendees the user has starred. */
    public int getCount() {
        SQLiteDatabase db = UserData.getInstance().getDatabase();
        EventFavorites.createTable(db, "AttendeeFavorites");
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM AttendeeFavorites WHERE active <> 0", new String[0])) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
