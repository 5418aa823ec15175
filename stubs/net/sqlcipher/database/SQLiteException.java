// Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteException. The real library's
// native libraries are built for Android devices and can't load on the JVM host where the app runs
// under Robolectric; the stand-in SQLiteDatabase turns the errors of Android's own SQLite classes
// into this type, so the app's catch blocks work as before.
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

/**
 * An error reported by SQLite, such as a bad statement or a broken constraint.
 */
public class SQLiteException extends SQLException {
    public SQLiteException(String message) {
        super(message);
    }
}
