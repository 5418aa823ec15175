// Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase. The real library's
// native libraries are built for Android devices and can't load on the JVM host where the app runs
// under Robolectric. This class hands every call to Android's own
// android.database.sqlite.SQLiteDatabase (which Robolectric backs with real SQLite), so data is
// stored and read for real. It does NOT encrypt: the file is plain SQLite and any password given
// to SQLiteOpenHelper is accepted and ignored.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteProgram;
import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;

/**
 * An open database. Errors from Android's SQLite come out as net.sqlcipher.database.SQLiteException
 * (or net.sqlcipher.SQLException), as the real library reports them.
 */
public class SQLiteDatabase {

    /** On a constraint clash, the old row is deleted and the new one written. */
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;

    /** Makes new cursors in the real library. The stand-in ignores it; the app passes null. */
    public interface CursorFactory {
    }

    /** The Android database every call goes to. */
    final android.database.sqlite.SQLiteDatabase db;

    /** The database's schema version (its user_version). */
    public int getVersion() {
        return db.getVersion();
    }

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** The real library loads its native libraries here. There is nothing to load. */
    public static void loadLibs(Context context) {
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    public void execSQL(String sql) throws SQLException {
        call(() -> {
            db.execSQL(sql);
            return null;
        });
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return call(() -> new CipherCursor(db.rawQuery(sql, selectionArgs)));
    }

    /**
     * Binds each argument with its own type: integers as INTEGER, Float and Double as REAL,
     * byte[] as BLOB, null as NULL, Boolean as 1 or 0, anything else as its text.
     */
    public Cursor rawQuery(String sql, Object[] args) {
        android.database.sqlite.SQLiteDatabase.CursorFactory binder = (database, driver, table, query) -> {
            for (int i = 0; args != null && i < args.length; i++) {
                bind(query, i + 1, args[i]);
            }
            return new SQLiteCursor(driver, table, query);
        };
        return call(() -> new CipherCursor(db.rawQueryWithFactory(binder, sql, null, null)));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return call(() -> new CipherCursor(
                db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit)));
    }

    /** Returns the new row id, or -1 on error (the error itself is not thrown). */
    public long replace(String table, String nullColumnHack, ContentValues values) {
        return call(() -> db.replace(table, nullColumnHack, values));
    }

    public long replaceOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        return call(() -> db.replaceOrThrow(table, nullColumnHack, values));
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        return call(() -> db.insertOrThrow(table, nullColumnHack, values));
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return call(() -> db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm));
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return call(() -> db.update(table, values, whereClause, whereArgs));
    }

    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs,
                                    int conflictAlgorithm) {
        return call(() -> db.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm));
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return call(() -> db.delete(table, whereClause, whereArgs));
    }

    public void beginTransaction() {
        call(() -> {
            db.beginTransaction();
            return null;
        });
    }

    public void setTransactionSuccessful() {
        call(() -> {
            db.setTransactionSuccessful();
            return null;
        });
    }

    public void endTransaction() {
        call(() -> {
            db.endTransaction();
            return null;
        });
    }

    @Override
    public String toString() {
        return db.toString();
    }

    private static void bind(SQLiteProgram query, int index, Object arg) {
        if (arg == null) {
            query.bindNull(index);
        } else if (arg instanceof Long || arg instanceof Integer || arg instanceof Short || arg instanceof Byte) {
            query.bindLong(index, ((Number) arg).longValue());
        } else if (arg instanceof Double || arg instanceof Float) {
            query.bindDouble(index, ((Number) arg).doubleValue());
        } else if (arg instanceof byte[]) {
            query.bindBlob(index, (byte[]) arg);
        } else if (arg instanceof Boolean) {
            query.bindLong(index, (Boolean) arg ? 1 : 0);
        } else {
            query.bindString(index, arg.toString());
        }
    }

    interface Call<T> {
        T run();
    }

    /** Runs an Android SQLite call, rethrowing its SQL errors as the SQLCipher types. */
    static <T> T call(Call<T> call) {
        try {
            return call.run();
        } catch (SQLException e) {
            throw e; // already the SQLCipher type, e.g. thrown by the app's own onCreate
        } catch (android.database.sqlite.SQLiteException e) {
            throw (SQLiteException) new SQLiteException(e.getMessage()).initCause(e);
        } catch (android.database.SQLException e) {
            throw (SQLException) new SQLException(e.getMessage()).initCause(e);
        }
    }

    /**
     * A query's rows. Android's cursor runs the statement lazily, when rows are first counted or
     * moved to, so those calls translate errors too.
     */
    private static final class CipherCursor extends CursorWrapper implements Cursor {
        CipherCursor(android.database.Cursor cursor) {
            super(cursor);
        }

        @Override
        public int getCount() {
            return call(super::getCount);
        }

        @Override
        public boolean move(int offset) {
            return call(() -> super.move(offset));
        }

        @Override
        public boolean moveToPosition(int position) {
            return call(() -> super.moveToPosition(position));
        }

        @Override
        public boolean moveToFirst() {
            return call(super::moveToFirst);
        }

        @Override
        public boolean moveToLast() {
            return call(super::moveToLast);
        }

        @Override
        public boolean moveToNext() {
            return call(super::moveToNext);
        }

        @Override
        public boolean moveToPrevious() {
            return call(super::moveToPrevious);
        }
    }
}
