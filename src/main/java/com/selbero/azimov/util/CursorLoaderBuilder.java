package com.selbero.azimov.util;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.loader.content.AsyncTaskLoader;

import com.selbero.azimov.model.AppContext;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * A cursor loader over the event database: runs one SQL query (with its arguments as parameters)
 * in the background and hands the cursor to the loader callbacks. A builder made without a query
 * (create/fromContext) loads an empty cursor.
 */
public class CursorLoaderBuilder extends AsyncTaskLoader<Cursor> {

    private final String sql;

    private final String[] args;

    private Cursor cursor;

    public CursorLoaderBuilder(Context context, String sql, String... args) {
        super(context);
        this.sql = sql;
        this.args = args;
    }

    /** A loader for the given query; a null query loads an empty cursor. */
    public CursorLoaderBuilder(Context context, RawQuery query) {
        this(context, query != null ? query.getQuery() : null, query != null ? query.getArgs() : new String[0]);
    }

    /** A loader with no query: it loads an empty cursor. */
    public static CursorLoaderBuilder create(Context context) {
        return new CursorLoaderBuilder(context, (String) null);
    }

    /** Same as {@link #create(Context)}. */
    public static CursorLoaderBuilder fromContext(Context context) {
        return create(context);
    }

    @Override
    public Cursor loadInBackground() {
        SQLiteDatabase db = AppContext.getDatabase();
        if (sql == null || db == null) {
            return new MatrixCursor(new String[]{"_id"}, 0);
        }
        try {
            Cursor result = db.rawQuery(sql, args);
            if (result != null) {
                // fills the cursor window here, off the main thread
                result.getCount();
            }
            return result;
        } catch (RuntimeException e) {
            // a table or column this event's database lacks: the list is empty
            Logger.warn("CursorLoaderBuilder", "Query failed: " + sql, e);
            return new MatrixCursor(new String[]{"_id"}, 0);
        }
    }

    @Override
    public void deliverResult(Cursor data) {
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        Cursor old = cursor;
        cursor = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (old != null && old != data && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor data) {
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
