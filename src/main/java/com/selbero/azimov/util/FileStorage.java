package com.selbero.azimov.util;

import android.net.Uri;

import com.selbero.azimov.Controller;

import java.io.File;

/**
 * The app's store of downloaded files (pictures...): each is kept under the app's files folder by
 * its name, the last segment of the path or url it was fetched from.
 */
public final class FileStorage {

    private static final FileStorage INSTANCE = new FileStorage();

    private FileStorage() {
    }

    public static FileStorage getInstance() {
        return INSTANCE;
    }

    /** The stored file of the path or url (it may not exist). */
    public File getFile(String path) {
        String name = Uri.parse(path).getLastPathSegment();
        return new File(new File(Controller.getContext().getFilesDir(), "files"), name == null ? path : name);
    }
}
