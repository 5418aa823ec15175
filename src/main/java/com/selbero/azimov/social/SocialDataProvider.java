package com.selbero.azimov.social;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.query.AttendeeQueries;
import com.selbero.azimov.util.CursorLoaderBuilder;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.Loader;

import com.selbero.azimov.model.user.UserData;
import com.selbero.azimov.util.Logger;

/**
 * Reads the signed-in user's friends from the user database, where the friends feature keeps them:
 * "friends" (user_id, name, title, picture_url), and "friend_schedule" (user_id, serial), the
 * objects each friend has in their schedule.
 */
public final class SocialDataProvider {

    private static final SocialDataProvider INSTANCE = new SocialDataProvider();

    private SocialDataProvider() {
    }

    public static SocialDataProvider getInstance() {
        return INSTANCE;
    }

    /**
     * A loader of the friends who have the object in their schedule, by name: the columns
     * user_id, name, title, picture_url. Empty while the user database keeps no friends.
     */
    public Loader<Cursor> getFriendsLoader(Context context, long objectSerial) {
        return new FriendsLoader(context, objectSerial);
    }

    /** A loader of the sessions in the attendee's schedule, in time order. */
    public Loader<Cursor> getAttendeeEventsLoader(Attendee attendee) {
        return new CursorLoaderBuilder(Controller.getContext(), AttendeeQueries.getInstance().createScheduleQuery(attendee));
    }

    /** True when the user database keeps sessions of the attendee's schedule. */
    public boolean hasAttendeeEvents(Attendee attendee) {
        return AttendeeQueries.getInstance().createScheduleQuery(attendee).getArgs().length > 0;
    }

    /** The friends query over the user database; the cursor's life is CursorLoaderBuilder's. */
    private static final class FriendsLoader extends CursorLoaderBuilder {

        private final long serial;

        FriendsLoader(Context context, long serial) {
            super(context, (String) null);
            this.serial = serial;
        }

        @Override
        public Cursor loadInBackground() {
            net.sqlcipher.database.SQLiteDatabase db = UserData.getInstance().getDatabase();
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS friends (user_id TEXT PRIMARY KEY, name TEXT, title TEXT, picture_url TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS friend_schedule (user_id TEXT, serial INTEGER, PRIMARY KEY (user_id, serial))");
                Cursor result = db.rawQuery("SELECT f.user_id, f.name, f.title, f.picture_url FROM friends f"
                        + " JOIN friend_schedule s ON s.user_id = f.user_id WHERE s.serial = ?"
                        + " ORDER BY f.name COLLATE NOCASE", new String[]{String.valueOf(serial)});
                result.getCount();
                return result;
            } catch (RuntimeException e) {
                Logger.warn("SocialDataProvider", "Unable to read the friends", e);
                return new android.database.MatrixCursor(new String[]{"user_id", "name", "title", "picture_url"});
            }
        }
    }
}
