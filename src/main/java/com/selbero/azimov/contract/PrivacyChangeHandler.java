package com.selbero.azimov.contract;

/**
 * Takes over a change of the user's privacy choice (the attendee list opt-in): it runs the change
 * when it sees fit, for example after its own confirmation.
 */
public interface PrivacyChangeHandler {

    /** The user asks to opt in (true) or out (false); the action makes the change. */
    void onPrivacyChange(boolean optIn, Runnable action);
}
