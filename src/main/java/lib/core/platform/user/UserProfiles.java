package lib.core.platform.user;

import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.services.AppSettings;

import core.user.UserManager;
import core.user.UserManagerKt;

/**
 * Finds the signed-in user's profile: the attendee record of the event that the user signs in as.
 */
public final class UserProfiles {

    private UserProfiles() {
    }

    /**
     * The profile of the user signed in through the manager, with the attendee's pictures; null
     * when no user is signed in or the user is no attendee of the event.
     */
    public static UserProfile getProfile(UserManager manager) {
        if (manager == null || UserManagerKt.currentUser(manager) == null) {
            return null;
        }
        Attendee attendee = AppSettings.getInstance().getCurrentAttendee();
        if (attendee == null) {
            return null;
        }
        return new UserProfile(attendee.getZoomUrl(), attendee.getThumbUrl());
    }
}
