// Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteOpenHelper. The real library's
// native libraries are built for Android devices and can't load on the JVM host where the app runs
// under Robolectric. This class lets Android's own android.database.sqlite.SQLiteOpenHelper create,
// open and upgrade the file (real SQLite under Robolectric). It does NOT encrypt: the password is
// accepted and ignored, so the file is plain SQLite and any password opens it.
package net.sqlcipher.database;

import android.content.Context;

/**
 * Opens a named database in the app's database folder, calling onCreate when the file is new and
 * onUpgrade when its version is older than the one given here.
 */
public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    /** The factory is ignored. */
    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /** Opens the database for reading and writing. The password is not used. */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        return wrap(SQLiteDatabase.call(helper::getWritableDatabase));
    }

    /** Keeps one SQLiteDatabase per open Android database, so repeated opens return the same object. */
    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (database == null || database.db != db) {
            database = new SQLiteDatabase(db);
        }
        return database;
    }
}
