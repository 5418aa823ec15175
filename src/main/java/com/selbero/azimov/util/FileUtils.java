package com.selbero.azimov.util;

import java.io.File;

/**
 * File system helpers.
 */
public final class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /**
     * Makes the folder, with any missing parents, unless it is there already.
     *
     * @return true if the folder exists afterwards
     */
    public static boolean createDirectory(File dir) {
        if (dir.isDirectory() || dir.mkdirs()) {
            return true;
        }
        Logger.warn(TAG, "Could not create " + dir);
        return false;
    }
}
