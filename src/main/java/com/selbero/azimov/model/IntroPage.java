package com.selbero.azimov.model;

import com.selbero.azimov.util.Logger;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page of an intro shown at some point of the app, read from the event database's
 * "intro_pages" table (id, placement, title, body, image, sort_order).
 */
public class IntroPage {

    /** The table the pages are read from. */
    static final String TABLE = "intro_pages";

    /** Where in the app an intro is shown; stored by name in the "placement" column. */
    public enum Placement {
        /** At start-up, before the first screen. */
        STARTUP
    }

    private final String title;
    private final String body;
    private final String image;

    /**
     * @param title the page title, or null
     * @param body  the page text, or null
     * @param image the page image (a drawable name), or null
     */
    public IntroPage(String title, String body, String image) {
        this.title = title;
        this.body = body;
        this.image = image;
    }

    /**
     * Reads the pages of a placement, in their sort order. Runs a query, so call it off the main
     * thread.
     *
     * @param placement where the intro is shown
     * @return the pages; empty when no event database is open or it has no such pages
     */
    public static List<IntroPage> getPages(Placement placement) {
        SQLiteDatabase database = AppContext.getDatabase();
        if (database == null || !database.isOpen()) {
            return Collections.emptyList();
        }
        List<IntroPage> pages = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE, new String[]{"title", "body", "image"},
                    "placement = ? COLLATE NOCASE", new String[]{placement.name()},
                    null, null, "sort_order, id");
            while (cursor.moveToNext()) {
                pages.add(new IntroPage(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2)));
            }
        } catch (SQLException e) {
            // an event database without the table has no intro
            Logger.warn("IntroPage", "Could not read the intro pages: " + e.getMessage());
            return Collections.emptyList();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pages;
    }

    /** @return the page title, or null */
    public String getTitle() {
        return title;
    }

    /** @return the page text, or null */
    public String getBody() {
        return body;
    }

    /** @return the page image (a drawable name), or null */
    public String getImage() {
        return image;
    }
}
