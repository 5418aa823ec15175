package com.selbero.azimov.model;

import android.app.Activity;
import android.content.Context;

/**
 * An object with a picture that may come with a short "quickplay" video, played from its details
 * header.
 */
public interface PhotoOwner {

    /** True when the object has a quickplay video to play. */
    boolean hasQuickplayVideo(Context context);

    /** Plays the object's quickplay video from the activity. */
    void playQuickplayVideo(Activity activity);
}
