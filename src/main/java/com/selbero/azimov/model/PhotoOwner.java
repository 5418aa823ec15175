package com.selbero.azimov.model;

/**
 * The object a list row stands for (its owner): opening helpers for row clicks.
 */
public interface PhotoOwner {

    /** Opens the session with the given serial (a selected session row). */
    static void select(long serial) {
        new Session(serial).open();
    }

    /** Opens the object; nothing happens for null. */
    static void open(DataObject owner) {
        if (owner != null) {
            owner.open();
        }
    }
}
