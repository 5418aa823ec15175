package com.selbero.azimov.model;

import android.database.Cursor;

import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.ConfigStore;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.Logger;

import java.util.HashMap;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * A database table representing key-value pairs. This class includes an in memory cache
 * for speed/convenience.
 */
public class KeyValueDbTable {

    /**
     * Per instance, so each table keeps its own map: each rebuild clears and refills only this
     * table's entries.
     */
    private HashMap<String, String> cache = new HashMap<String, String>();
    private SQLiteDatabase database;
    private String tableName;
    private String keyColumn;
    private String valueColumn;
    private String fallbackColumn;

    /**
     * Constructor.
     *
     * @param database       the database instance.
     * @param tableName      the table name.
     * @param keyColumn      the key column.
     * @param valueColumn    the value column.
     * @param fallbackColumn the fallback (value if value is missing).
     */
    public KeyValueDbTable(SQLiteDatabase database, String tableName, String keyColumn, String valueColumn, String fallbackColumn) {
        this.database = database;
        this.tableName = tableName;
        this.keyColumn = keyColumn;
        this.valueColumn = valueColumn;
        this.fallbackColumn = fallbackColumn;

        // re-build the memory cache
        this.rebuildMemoryCache2();
    }

    /**
     * Determine if the table is open, to determine the possibility of running
     * SQL queries successfully.
     *
     * @return true if the underlying database is open.
     */
    public boolean isOpen() {
        return this.database != null && this.database.isOpen();
    }

    /**
     * Re-build the memory cache.
     */
    public void rebuildMemoryCache2() {
        // Without an open database the method returns before the clear, so the cache keeps its
        // earlier contents.
        if (this.database == null || !this.database.isOpen()) {
            return;
        }
        // if disabled, we skip the rest of the logic
        if (!ConfigStore.isEnabled(AppContext.getContext(), this.tableName)) {
            // A table that ConfigStore reports disabled also returns before the clear, leaving
            // earlier entries in place.
            return;
        }
        // clear
        cache.clear();

        Cursor cursor = null;
        try {
            // query the table for all key / value pairs
            cursor = this.database.query(this.tableName,
                    new String[]{this.keyColumn, this.valueColumn, this.fallbackColumn},
                    null,
                    null,
                    null,
                    null,
                    null);
            // walk the rows, caching each key / value pair
            while (cursor.moveToNext()) {
                // Each row has its own try, so a row that throws is logged and skipped while the
                // remaining rows still load.
                try {
                    String key = cursor.getString(0);
                    if (!AdvertisingUtils.isUsable(key)) {
                        continue;
                    }
                    // Keys are trimmed and lowercased with Locale.US, the same way getCachedValue
                    // normalizes them; " Theme " and "theme" share one entry, and the later row
                    // wins.
                    String lowercaseKey = key.trim().toLowerCase(Locale.US);
                    // blob values are cached only as whether a value is present
                    if (cursor.getType(1) == Cursor.FIELD_TYPE_BLOB) {
                        // The type check already rules out NULL, so this always stores "true"; the
                        // blob bytes themselves are read through getBlob.
                        cache.put(lowercaseKey, String.valueOf(!cursor.isNull(1)));
                        continue;
                    }

                    // value column
                    String value = cursor.getString(1);
                    // check value if set to NULL, if so use the fallback value (if we have one)
                    if (value == null || value.length() == 0) {
                        // Null or empty values take the fallback column, which may itself be null;
                        // null is still stored, so the key exists and getCachedValue returns null.
                        value = cursor.getString(2);
                    }
                    cache.put(lowercaseKey, value);

                } catch (Exception ex) {
                    Logger.error("KeyValueDbTable", "rebuildMemoryCache()", ex);
                }
            } // end of while
        } finally {
            // Runs even when the query or the loop throws, so the cursor is always released.
            CursorUtils.close(cursor);
        }
    }

    /**
     * Get a blob value directly from the database table.
     *
     * @param key the key.
     * @return the blob value if found, or a new byte array of length zero if the database is not open.
     * @throws KeyNotFoundException if the key was not found.
     */
    public byte[] getBlob(String key) throws KeyNotFoundException {
        if (this.database == null || !this.database.isOpen()) {
            // A closed database yields an empty array rather than KeyNotFoundException, so callers
            // cannot tell it apart from an empty stored blob.
            return new byte[]{};
        }
        Cursor cursor = null;
        try {
            // LIKE makes % and _ in the key act as wildcards, and SQLite's LIKE ignores ASCII
            // case; with limit "1", only the first matching row is read.
            String query = this.keyColumn + " LIKE ?";
            String[] selectionArgs = new String[]{key};
            // query the database, selecting only the value and alt columns.
            cursor = this.database.query(this.tableName, // the table name
                    new String[]{this.valueColumn, this.fallbackColumn}, // the set of columns to return
                    query, // return rows matching the key
                    selectionArgs, // the key
                    null,// do not group rows
                    null,// no having clause
                    null, // no need to order the output
                    "1");// return up to one matching row

            // if we get a cursor and there are rows, lets take a peek at the blob
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                byte[] blob = cursor.getBlob(0);
                // if the blob is empty or null, lets try the fallback
                if (blob == null || blob.length == 0) {
                    // The fallback column is returned as read, even when it is null or empty.
                    blob = cursor.getBlob(1);
                }
                return blob;
            }
            throw new KeyNotFoundException("No blob value for: " + key);
        } catch (SQLiteException ex) {
            // SQLite errors are rethrown as the one checked exception callers already handle.
            throw new KeyNotFoundException(ex);
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Get a String value from the in memory cache.
     *
     * @param key the key.
     * @return the cached value.
     * @throws KeyNotFoundException if the key was not found.
     */
    public String getCachedValue(String key) throws KeyNotFoundException {
        if (key == null) {
            throw new KeyNotFoundException();
        }
        // An empty cache triggers a rebuild on every lookup, so a table with no usable rows is
        // queried on each call.
        if (cache == null || cache.isEmpty()) {
            this.rebuildMemoryCache2();
        }
        key = key.trim().toLowerCase(Locale.US);
        // handle normal string value
        if (!cache.containsKey(key)) {
            throw new KeyNotFoundException("No cached value for: " + key);
        }
        return cache.get(key);
    }

    public static class KeyNotFoundException extends Exception {

        KeyNotFoundException() {
            super();
        }

        KeyNotFoundException(Throwable throwable) {
            super(throwable);
        }

        KeyNotFoundException(String string) {
            super(string);
        }
    }

}
