package com.selbero.azimov.model;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Where the app keeps the pictures the attendee takes or picks (for posts). */
public final class MediaStorage {

    private MediaStorage() {
    }

    /** The app's pictures folder, made when missing (the app's own files when there is no external storage). */
    public static File getPicturesDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir;
    }
}
