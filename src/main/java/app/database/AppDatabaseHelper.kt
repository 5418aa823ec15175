/*
 * Creates the single event table on first open and opens the SQLCipher database with a key kept in
 * the preference store, generating that key once when none is stored.
 */
package app.database

import android.content.Context
import core.encryption.Preference
import core.product.Product
import com.pritelor.multievent.data.EventTable
import java.util.UUID
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteOpenHelper

// Handle versions of the app database
open class AppDatabaseHelper(context: Context) : SQLiteOpenHelper(context, "app.db", null, 1) {

    companion object {
        private val LOCK = Any()
    }

    // Reads the database key, creating and storing a new random one when none is stored yet
    private fun getDbEncKey(): String {
        // The lock stops concurrent first opens from racing to generate and store different keys.
        synchronized(LOCK) {
            val prefStore = Product.getInstance().getComponent(Preference::class.java).prefStore
            var enc = prefStore.getString("APP_DB_PASS", "")

            if (enc.isNullOrBlank()) {
                enc = UUID.randomUUID().toString()
                prefStore.putString("APP_DB_PASS", enc)
            }

            return enc
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(EventTable.getCreateStatement())
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun openDatabase(): SQLiteDatabase {
        // Each call reads the key again before getWritableDatabase, so the SQLCipher native
        // libraries must already be loaded.
        return getWritableDatabase(getDbEncKey())
    }
}
