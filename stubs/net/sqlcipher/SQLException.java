// Stand-in for SQLCipher for Android's net.sqlcipher.SQLException. The real library's native
// libraries are built for Android devices and can't load on the JVM host where the app runs under
// Robolectric, so the stand-in database reports errors with this class instead.
package net.sqlcipher;

/**
 * An SQL error. Unchecked, and a subclass of android.database.SQLException, so code catching
 * either type sees it.
 */
public class SQLException extends android.database.SQLException {
    public SQLException(String message) {
        super(message);
    }
}
