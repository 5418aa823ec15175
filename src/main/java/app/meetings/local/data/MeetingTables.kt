package app.meetings.local.data

import net.sqlcipher.database.SQLiteDatabase

/**
 * Makes the user database's meeting tables when missing: "meeting" (one row per original_id, the
 * key a re-sync updates) and "meeting_extra" (a meeting's data extensions, by its _id as serial).
 */
object MeetingTables {
    /** The database, its meeting tables made. */
    @JvmStatic
    fun create(db: SQLiteDatabase): SQLiteDatabase {
        db.execSQL("CREATE TABLE IF NOT EXISTS meeting (_id INTEGER PRIMARY KEY AUTOINCREMENT, original_id TEXT UNIQUE,"
                + " start_time TEXT, end_time TEXT, name TEXT, location TEXT, color TEXT, top_right_image TEXT, description TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS meeting_extra (serial INTEGER, key TEXT, value TEXT, title TEXT,"
                + " subtitle TEXT, picture_url TEXT, UNIQUE (serial, key))")
        return db
    }
}
