package app.database

import com.app.core.Initializer
import net.sqlcipher.database.SQLiteDatabase

open class SqlCipherInitializer : Initializer<AppComponent>() {
    override fun initialize(component: AppComponent) {
        // SQLCipher's native libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(component.context)
    }
}
