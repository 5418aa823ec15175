package com.pritelor.proxy.data.registration

import com.selbero.azimov.model.AppIdentity
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.model.user.UserData
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.AdvertisingUtils
import com.squareup.otto.Subscribe
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Emits the user database on subscription, after database updates and on attendee logout
 */
class UserDatabaseSource : Observable<UserData>() {

    /**
     * Subscribes to an Observer
     *
     * @param observer the observer
     */
    override fun subscribeActual(observer: Observer<in UserData>) {
        val listener = UserDatabaseSource.Listener(observer)
        // onSubscribe goes before the first onNext, as the Rx contract requires, and the current
        // database is emitted at once on subscription.
        observer.onSubscribe(listener)
        listener.nextDatabase()
    }

    /**
     * Observer
     */
    class Listener(
        private val observer: Observer<in UserData>
    ) : AtomicBoolean(), Disposable, AppIdentity.OnDatabaseUpdateCompleteListener {

        /**
         * Registration is posted rather than run inline, so update and logout events fired before
         * it runs are not delivered. The first value comes from subscribeActual instead.
         */
        init {
            AdvertisingUtils.runOnUiThread(Runnable {
                EventBus.register(this@Listener)
                AppIdentity.addOnDatabaseUpdateCompleteListener(this@Listener)
            })
        }

        /**
         * Pushes the next database out
         */
        internal fun nextDatabase() {
            observer.onNext(UserData.getInstance())
        }

        override fun dispose() {
            // getAndSet makes dispose idempotent: only the first call posts the unregistration.
            if (!getAndSet(true)) {
                AdvertisingUtils.runOnUiThread(Runnable {
                    EventBus.unregister(this@Listener)
                    AppIdentity.removeOnDatabaseUpdateCompleteListener(this@Listener)
                })
            }
        }

        override fun isDisposed(): Boolean {
            return get()
        }

        /**
         * Fired on a user logout
         *
         * @param onAttendeeLogout the logout
         */
        @Subscribe
        fun onAttendeeLogout(onAttendeeLogout: AttendeeApi.OnAttendeeLogout) {
            // Push the next database out
            nextDatabase()
        }

        /**
         * Fire this when database event completes
         */
        override fun onDatabaseUpdateComplete() {
            nextDatabase()
        }
    }
}
