/*
 * Loads the SQLCipher native libraries when the lazy initializer runs for the component.
 */
package app.database

import core.LazyInitializer
import net.sqlcipher.database.SQLiteDatabase

open class SqlCipherInitializer : LazyInitializer<AppComponent>() {
    override fun run(component: AppComponent) {
        SQLiteDatabase.loadLibs(component.context)
    }
}
