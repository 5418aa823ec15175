// Stand-in for SQLCipher for Android's net.sqlcipher.Cursor. The real library's native libraries
// are built for Android devices and can't load on the JVM host where the app runs under
// Robolectric, so this interface only keeps the type that callers name; the cursors behind it
// come from Android's own android.database.sqlite classes.
package net.sqlcipher;

/**
 * A cursor over the rows of a query. Adds nothing to android.database.Cursor.
 */
public interface Cursor extends android.database.Cursor {
}
