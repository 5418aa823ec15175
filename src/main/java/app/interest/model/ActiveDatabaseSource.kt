/*
 * Publishes the app's open database through RxJava, once when a subscriber arrives and again each
 * time AppIdentity reports that a database update is complete. Each subscription gets its own
 * listener, which registers with AppIdentity and also acts as the subscriber's Disposable. Its
 * AtomicBoolean value records disposal, and disposing removes the listener from AppIdentity. No
 * completion or error is ever signalled.
 */
package app.interest.model

import com.selbero.azimov.model.AppContext
import com.selbero.azimov.model.AppIdentity
import com.selbero.azimov.model.AppIdentity.OnDatabaseUpdateCompleteListener
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import net.sqlcipher.database.SQLiteDatabase
import java.util.concurrent.atomic.AtomicBoolean

class ActiveDatabaseSource : Observable<SQLiteDatabase>() {

    override fun subscribeActual(observer: Observer<in SQLiteDatabase>) {
        val listener = ActiveDatabaseListener(observer)
        // The Disposable is handed over before any value is emitted, because RxJava requires
        // onSubscribe to come before onNext.
        observer.onSubscribe(listener)
        listener.emitDatabase()
    }

    private class ActiveDatabaseListener(
        private val observer: Observer<in SQLiteDatabase>
    ) : AtomicBoolean(false), Disposable, OnDatabaseUpdateCompleteListener {

        init {
            AppIdentity.addOnDatabaseUpdateCompleteListener(this)
        }

        // Emits the current database only when it is available and open.
        fun emitDatabase() {
            // A missing or closed database emits nothing, so a subscriber may receive its first
            // value only after a later update completes.
            val database = AppContext.getDatabase()?.takeIf(SQLiteDatabase::isOpen)
            if (database != null) {
                observer.onNext(database)
            }
        }

        override fun dispose() {
            // getAndSet lets only the first dispose call unregister, so repeated calls do nothing.
            if (!getAndSet(true)) {
                AppIdentity.removeOnDatabaseUpdateCompleteListener(this)
            }
        }

        override fun isDisposed(): Boolean {
            return get()
        }

        override fun onDatabaseUpdateComplete() {
            emitDatabase()
        }
    }
}
