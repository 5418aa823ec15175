package app.schedule.sql

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import com.selbero.azimov.model.AppContext
import com.selbero.azimov.model.AppIdentity
import com.selbero.azimov.model.PrefsGlobal
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.AdvertisingUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import net.sqlcipher.database.SQLiteDatabase

/**
 * An [Observable] that emits the current database on subscription, after database updates,
 * on attendee login and logout, and once restrictions have been fully applied.
 */
open class ScheduleDatabaseSource : Observable<SQLiteDatabase>() {

    /**
     * Each subscriber gets its own Listener. onSubscribe comes before the first emission, as Rx
     * requires.
     */
    protected override fun subscribeActual(observer: Observer<in SQLiteDatabase>) {
        val listener = Listener(observer)
        observer.onSubscribe(listener)
        // Emits right away, so subscribers don't wait for the first update event.
        listener.nextDatabase()
    }

    /** Emits the database to its observer whenever one of the watched events occurs; its own value records disposal. */
    class Listener(
            /** The observer whose `onNext()` will be invoked */
            private val observer: Observer<in SQLiteDatabase>) : AtomicBoolean(),
            Disposable,
            AppIdentity.OnDatabaseUpdateCompleteListener,
            OnSharedPreferenceChangeListener {

        /**
         * Registers with all three event sources. dispose() undoes each one.
         */
        init {
            AdvertisingUtils.runOnMain(Runnable {
                EventBus.register(this@Listener)
                AppIdentity.addOnDatabaseUpdateCompleteListener(this@Listener)
                PrefsGlobal.getInstance().preferences.registerOnSharedPreferenceChangeListener(this@Listener)
            })
        }

        /**
         * Emits [AppContext.getConfigStore]'s database.
         */
        internal fun nextDatabase() {
            // If the config store or its database is null, nothing is emitted.
            val database = AppContext.getConfigStore()?.database
            if (database != null) {
                // Alert the observer
                observer.onNext(database)
            }
        }

        override fun dispose() {
            // getAndSet lets only the first dispose call unregister, even if calls repeat or race.
            if (!getAndSet(true)) {
                AdvertisingUtils.runOnMain(Runnable {
                    EventBus.unregister(this@Listener)
                    AppIdentity.removeOnDatabaseUpdateCompleteListener(this@Listener)
                    PrefsGlobal.getInstance().preferences.unregisterOnSharedPreferenceChangeListener(this@Listener)
                })
            }
        }

        /**
         * The AtomicBoolean value itself is the disposed flag.
         */
        override fun isDisposed(): Boolean {
            return get()
        }

        /**
         * @param onAttendeeLogin Unused
         */
        @com.squareup.otto.Subscribe
        fun onAttendeeLogin(onAttendeeLogin: AttendeeApi.OnAttendeeLogin) {
            nextDatabase()
        }

        /**
         * @param onAttendeeLogout Unused
         */
        @com.squareup.otto.Subscribe
        fun onAttendeeLogout(onAttendeeLogout: AttendeeApi.OnAttendeeLogout) {
            val prefs = PrefsGlobal.getInstance().preferences
            // If restrictions have not fully run, this Listener's own handler emits again once the
            // flag turns true. The database is still emitted immediately below.
            if (!prefs.getBoolean("pref_has_run_restrictions_full", false)) {
                // Restrictions haven't been applied yet, so emit again once they have been
                prefs.registerOnSharedPreferenceChangeListener(object : OnSharedPreferenceChangeListener {

                    override fun onSharedPreferenceChanged(pref: SharedPreferences, s: String?) {
                        // The key may be null, so only this key becoming true counts.
                        if (isDisposed() || ("pref_has_run_restrictions_full" == s
                                && pref.getBoolean("pref_has_run_restrictions_full", false))) {
                            // Only needed once; the Listener's own handler emits the database.
                            pref.unregisterOnSharedPreferenceChangeListener(this)
                        }
                    }
                })
            }
            nextDatabase()
        }

        override fun onSharedPreferenceChanged(prefs: SharedPreferences, s: String?) {
            // Ignores other keys, and ignores the flag being set to false.
            if ("pref_has_run_restrictions_full" == s && prefs.getBoolean("pref_has_run_restrictions_full", false)) {
                nextDatabase()
            }
        }

        /**
         * Emits the database again once a database update has completed.
         */
        override fun onDatabaseUpdateComplete() {
            // A completed update may replace the database, so the current one is emitted again.
            nextDatabase()
        }
    }

    companion object
}
