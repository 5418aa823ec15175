package com.selbero.azimov.model.helpers;

import android.database.Cursor;

import com.selbero.azimov.detail.header.SessionAvailabilitySection;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.feedback.Answer;
import com.selbero.azimov.model.user.UserData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The sessions whose feedback the user is asked for: the sessions in the user's agenda
 * (favourited) whose feedback is open (as the details page's feedback section has it). Those
 * whose feedback was submitted (see Answer.getSubmittedObjectIds) are completed, the others pending.
 */
public final class RequiredFeedbacks {

    /** Posted on the event bus when sessions may have moved between pending and completed. */
    public static class ChangedEvent {
    }

    private RequiredFeedbacks() {
    }

    /** The serials of the completed sessions (completed) or of those still awaiting feedback. */
    public static List<Long> getFeedbackIds(boolean completed) {
        Set<String> submitted = Answer.getSubmittedObjectIds();
        List<Long> ids = new ArrayList<>();
        for (long serial : favouriteSessions()) {
            if (submitted.contains(String.valueOf(serial)) == completed
                    && SessionAvailabilitySection.isAvailable(new Session(serial))) {
                ids.add(serial);
            }
        }
        return ids;
    }

    private static List<Long> favouriteSessions() {
        List<Long> serials = new ArrayList<>();
        Cursor c = null;
        try {
            c = UserData.getInstance().getDatabase().rawQuery(
                    "SELECT serial FROM EventFavorites WHERE active = 1", new String[0]);
            while (c.moveToNext()) {
                serials.add(c.getLong(0));
            }
        } catch (RuntimeException e) {
            // nothing favourited yet: the table is made on the first favourite
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return serials;
    }
}
