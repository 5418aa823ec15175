package com.selbero.azimov.panel;

import com.selbero.azimov.model.Session;
import com.selbero.azimov.view.FavoriteView;

/**
 * Told when a session was toggled in or out of the attendee's schedule.
 */
final class ScheduleToggler {

    private ScheduleToggler() {
    }

    /** Keeps the session's place in the schedule (its favourite) as toggled. */
    static void onToggled(Long id, Boolean value) {
        FavoriteView.setFavorite(new Session(id), value);
    }
}
