package com.selbero.azimov.model;

import android.app.Activity;
import android.content.Context;

/**
 * An object with a picture that may come with a short "quickplay" video, played from its details
 * header; with opening helpers for list rows that stand for such an object.
 */
public interface PhotoOwner {

    /** True when the object has a quickplay video to play. */
    boolean hasQuickplayVideo(Context context);

    /** Plays the object's quickplay video from the activity. */
    void playQuickplayVideo(Activity activity);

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

    /** True when a discover tile of that type and sub type ("video") plays its object's video. */
    static boolean isPlayable(String type, String subType) {
        return "video".equals(subType);
    }
}
