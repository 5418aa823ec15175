package com.selbero.azimov.items;

import android.database.Cursor;

/**
 * A live stream post, read from the row a stream cursor is at (its _id).
 */
public class MessageItem {

    private final String id;

    public MessageItem(Cursor cursor) {
        this.id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
    }

    /** The post's id. */
    public String getId() {
        return id;
    }
}
