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
        return new FriendsLoader(context, "SELECT f.user_id, f.name, f.title, f.picture_url FROM friends f"
                + " JOIN friend_schedule s ON s.user_id = f.user_id WHERE s.serial = ?"
                + " ORDER BY f.name COLLATE NOCASE", new String[]{String.valueOf(objectSerial)});
    }

    /** A loader of all the friends, by name: the columns _id, user_id, name, title, picture_url. */
    public Loader<Cursor> createLoader(Context context) {
        return new FriendsLoader(context, "SELECT rowid AS _id, user_id, name, title, picture_url FROM friends"
                + " ORDER BY name COLLATE NOCASE", new String[0]);
    }

    /** A loader of the friends with a session at the venue in their schedule, as {@link #createLoader}. */
    public Loader<Cursor> createVenueLoader(Context context, long venueId) {
        StringBuilder serials = new StringBuilder("-1");
        net.sqlcipher.database.SQLiteDatabase eventDb = com.selbero.azimov.model.AppContext.getDatabase();
        try (Cursor sessions = eventDb.rawQuery("SELECT serial FROM event WHERE venue = ?", new String[]{String.valueOf(venueId)})) {
            while (sessions.moveToNext()) {
                serials.append(',').append(sessions.getLong(0));
            }
        }
        return new FriendsLoader(context, "SELECT rowid AS _id, user_id, name, title, picture_url FROM friends WHERE user_id IN"
                + " (SELECT user_id FROM friend_schedule WHERE serial IN (" + serials + ")) ORDER BY name COLLATE NOCASE", new String[0]);
    }

    /** The friend as an attendee, or null when the id is no number. */
    public Attendee getAttendee(String userId) {
        try {
            return new Attendee(Long.parseLong(userId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The friend kept under that user id, or null. */
    public app.core.model.AllCategoryLinksUseCase findFriend(String userId) {
        try (Cursor cursor = database().rawQuery("SELECT user_id, name, title, picture_url FROM friends WHERE user_id = ?",
                new String[]{String.valueOf(userId)})) {
            return cursor.moveToFirst() ? new app.core.model.AllCategoryLinksUseCase(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3)) : null;
        }
    }

    /** The sessions in the friend's schedule. */
    public Long[] getScheduledEventIds(String userId) {
        java.util.List<Long> serials = new java.util.ArrayList<>();
        try (Cursor cursor = database().rawQuery("SELECT serial FROM friend_schedule WHERE user_id = ?", new String[]{String.valueOf(userId)})) {
            while (cursor.moveToNext()) {
                serials.add(cursor.getLong(0));
            }
        }
        return serials.toArray(new Long[0]);
    }

    /** Replaces the kept friends and their schedules with those given ([{user_id, name, title, picture_url, schedule}]). */
    public void storeFriends(org.json.JSONArray friends) throws org.json.JSONException {
        net.sqlcipher.database.SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            db.delete("friends", null, null);
            db.delete("friend_schedule", null, null);
            for (int i = 0; friends != null && i < friends.length(); i++) {
                org.json.JSONObject friend = friends.getJSONObject(i);
                android.content.ContentValues row = new android.content.ContentValues();
                row.put("user_id", friend.getString("user_id"));
                row.put("name", friend.optString("name"));
                row.put("title", friend.optString("title"));
                row.put("picture_url", friend.optString("picture_url"));
                db.insertOrThrow("friends", null, row);
                org.json.JSONArray schedule = friend.optJSONArray("schedule");
                for (int j = 0; schedule != null && j < schedule.length(); j++) {
                    android.content.ContentValues entry = new android.content.ContentValues();
                    entry.put("user_id", friend.getString("user_id"));
                    entry.put("serial", schedule.getLong(j));
                    db.insertOrThrow("friend_schedule", null, entry);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The user database, with the friends tables. */
    static net.sqlcipher.database.SQLiteDatabase database() {
        net.sqlcipher.database.SQLiteDatabase db = UserData.getInstance().getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS friends (user_id TEXT PRIMARY KEY, name TEXT, title TEXT, picture_url TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS friend_schedule (user_id TEXT, serial INTEGER, PRIMARY KEY (user_id, serial))");
        return db;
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

        private final String sql;
        private final String[] args;

        FriendsLoader(Context context, String sql, String[] args) {
            super(context, (String) null);
            this.sql = sql;
            this.args = args;
        }

        @Override
        public Cursor loadInBackground() {
            try {
                Cursor result = database().rawQuery(sql, args);
                result.getCount();
                return result;
            } catch (RuntimeException e) {
                Logger.warn("SocialDataProvider", "Unable to read the friends", e);
                return new android.database.MatrixCursor(new String[]{"_id", "user_id", "name", "title", "picture_url"});
            }
        }
    }
}
