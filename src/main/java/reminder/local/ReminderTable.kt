package reminder.local

import net.sqlcipher.database.SQLiteDatabase

/**
 * The user database's table of session reminders: one row per object (id, type) with its status
 * (a ReminderStatus name).
 */
object ReminderTable {
    const val name = "session_reminder"

    val columns = arrayOf("id", "type", "status")

    /** Makes the table if it is missing. */
    fun create(database: SQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS $name (id TEXT NOT NULL, type TEXT NOT NULL, status TEXT, PRIMARY KEY (id, type))")
    }
}

/**
 * The event table's columns a reminder reads of a session: serial, name, start.
 */
object SessionQuery {
    fun columns() = arrayOf("event.serial", "event.name", "event.time_start")
}
