package com.app.reminders.feature.data.local

import com.selbero.azimov.model.AppContext
import io.reactivex.Observable
import io.reactivex.Observer
import net.sqlcipher.database.SQLiteDatabase

/**
 * Emits the open event database on each subscription; nothing while none is open.
 */
class ScheduleDatabaseSource : Observable<SQLiteDatabase>() {
    override fun subscribeActual(observer: Observer<in SQLiteDatabase>) {
        val database = AppContext.getDatabase()
        (if (database != null) just(database) else empty()).subscribe(observer)
    }
}
