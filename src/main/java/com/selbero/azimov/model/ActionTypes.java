package com.selbero.azimov.model;

import java.util.Locale;

/**
 * The actions a details section can link to (a web page, a social profile...), named in section
 * rows by the same lower-case names as their constants ("action_web", "action_twitter"...).
 */
public final class ActionTypes {

    private ActionTypes() {
    }

    /** An action a section's values open with; NONE for sections that are no action. */
    public enum ActionType {
        NONE,
        ACTION_WEB,
        ACTION_LINKEDIN,
        ACTION_FACEBOOK,
        ACTION_TWITTER
    }

    /** The action type of a section style name, NONE for null or other names. */
    public static ActionType fromName(String name) {
        if (name != null) {
            try {
                return ActionType.valueOf(name.trim().toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                // not an action
            }
        }
        return ActionType.NONE;
    }
}
