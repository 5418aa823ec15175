package com.selbero.azimov.util.message;

/**
 * a message builder with no actions
 *
 */
public interface MessageBuilder {
    /** sets the message text */
    MessageBuilder setText(String text);

    /** sets the message text */
    MessageBuilder setTextResource(int id);

    /** set the duration level */
    MessageBuilder setDurationLevel(Duration duration);

    /** show */
    void show2();

    /** Same as {@link #show2()}. */
    default void show() { show2(); }

    /**
     * Toast builders have no indefinite length, so they show INDEFINITE as long.
     */
    public static enum Duration {
        SHORT,
        LONG,
        INDEFINITE
    }

}
