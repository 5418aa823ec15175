/*
 * Emits the currently open app database when subscribed and again each time AppIdentity reports
 * that a database update has completed. Each subscription gets its own listener. The listener
 * registers itself on construction, before onSubscribe is called, and unregisters on dispose.
 */
package app.registration.feature.data.local

import com.selbero.azimov.model.AppContext
import com.selbero.azimov.model.AppIdentity
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import net.sqlcipher.database.SQLiteDatabase
import java.util.concurrent.atomic.AtomicBoolean

class SQLiteDatabaseObservable : Observable<SQLiteDatabase>() {
    override fun subscribeActual(observer: Observer<in SQLiteDatabase>) {
        val listener = DatabaseListener(observer)
        observer.onSubscribe(listener)
        listener.emitDatabase()
    }

    private class DatabaseListener(
        private val downstream: Observer<in SQLiteDatabase>
    ) : AtomicBoolean(), Disposable, AppIdentity.OnDatabaseUpdateCompleteListener {
        init {
            AppIdentity.addOnDatabaseUpdateCompleteListener(this)
        }

        fun emitDatabase() {
            AppContext.getConfigStore()?.database?.let { database ->
                if (database.isOpen) {
                    downstream.onNext(database)
                }
            }
        }

        override fun dispose() {
            // getAndSet makes the unregistration run only on the first dispose call.
            if (!getAndSet(true)) {
                AppIdentity.removeOnDatabaseUpdateCompleteListener(this)
            }
        }

        override fun isDisposed(): Boolean = get()

        override fun onDatabaseUpdateComplete() {
            emitDatabase()
        }
    }
}
