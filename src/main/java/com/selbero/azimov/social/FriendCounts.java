package com.selbero.azimov.social;

import android.database.Cursor;

/**
 * How many of the signed-in user's friends have an object in their schedule, from the friends
 * that {@link SocialDataProvider} keeps.
 */
public final class FriendCounts {

    private static final FriendCounts INSTANCE = new FriendCounts();

    private FriendCounts() {
    }

    public static FriendCounts getInstance() {
        return INSTANCE;
    }

    /** The number of friends with the object of that serial in their schedule. */
    public int getCount(long serial) {
        try (Cursor cursor = SocialDataProvider.database().rawQuery(
                "SELECT COUNT(*) FROM friend_schedule WHERE serial = ?", new String[]{String.valueOf(serial)})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
