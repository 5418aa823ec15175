package com.selbero.azimov.model;

import android.database.Cursor;

import java.io.File;

/**
 * A content page of the event database (the {@code page} table), shown by its id in the web view:
 * its HTML and the file the web view loads it from, in the app's cache folder.
 */
public class PageModel implements HtmlPage {

    private final long pageId;

    public PageModel(long pageId) {
        this.pageId = pageId;
    }

    public File getCacheFile() {
        return new File(AppContext.getContext().getCacheDir(), "page_" + pageId + ".html");
    }

    /** The page's HTML, or null when the event has no such page. */
    public String getCachedHtml() {
        return column("html");
    }

    @Override
    public String name() {
        return column("name");
    }

    @Override
    public String getObjectId() {
        return String.valueOf(pageId);
    }

    private String column(String column) {
        try (Cursor cursor = AppContext.getDatabase().rawQuery("SELECT " + column + " FROM page WHERE id = ?",
                new String[]{String.valueOf(pageId)})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
