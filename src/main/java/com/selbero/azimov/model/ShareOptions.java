package com.selbero.azimov.model;

import com.selbero.azimov.model.action.ActionType;

/**
 * The ways a details share section offers to share its object, named in the section's "share"
 * option ("facebook", "email"...).
 */
public final class ShareOptions {

    private ShareOptions() {
    }

    /** One way to share: a row of the share section, an action of ShareUtils' share rows. */
    public enum Style implements ActionType {
        FACEBOOK,
        LINKEDIN,
        EMAIL,
        SMS
    }
}
