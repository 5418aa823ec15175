/*
 * An RxJava map function that turns UserData into its SQLCipher database, setting databaseKey to
 * DatabaseKey.USER before the database is read.
 */
package app.reminders

import com.app.reminders.feature.data.local.DatabaseKey
import com.selbero.azimov.model.user.UserData
import io.reactivex.functions.Function
import net.sqlcipher.database.SQLiteDatabase

internal object DatabaseMapper : Function<UserData, SQLiteDatabase> {
    override fun apply(userData: UserData): SQLiteDatabase {
        userData.databaseKey = DatabaseKey.USER
        return userData.database
    }
}
