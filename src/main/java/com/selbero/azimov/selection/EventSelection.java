package com.selbero.azimov.selection;

import android.database.Cursor;

import com.selbero.azimov.model.user.UserData;
import com.selbero.azimov.util.Logger;

import app.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The sessions the user's friends have in their schedule (the user database's "friend_schedule"
 * rows), which the schedule filter's friends switch narrows the schedule to.
 */
public final class EventSelection {

    private static final EventSelection INSTANCE = new EventSelection();

    private EventSelection() {
    }

    public static EventSelection getInstance() {
        return INSTANCE;
    }

    /** True when the filter screen offers the friends switch (CONFIG_filter_screen_friends). */
    public boolean isEnabled() {
        return AppConfig.getFilterScreenFriends();
    }

    /** The serials of the friends' sessions; none while the user database keeps no such rows. */
    public Long[] getSelectedIds() {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = UserData.getInstance().getDatabase().rawQuery("SELECT DISTINCT serial FROM friend_schedule", new String[0])) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            Logger.warn("EventSelection", "No friends' schedules kept", e);
        }
        return ids.toArray(new Long[0]);
    }
}
