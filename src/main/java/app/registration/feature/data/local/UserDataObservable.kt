/*
 * Emits the UserData singleton when subscribed, then again after each attendee logout event and
 * each completed database update, until disposed. Each subscriber's listener registers with the
 * Otto event bus and with AppIdentity. Both registration and removal are handed to
 * AdvertisingUtils.runOnUiThread.
 */
package app.registration.feature.data.local

import com.squareup.otto.Subscribe
import com.selbero.azimov.model.AppIdentity
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.model.user.UserData
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.AdvertisingUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

class UserDataObservable : Observable<UserData>() {
    override fun subscribeActual(observer: Observer<in UserData>) {
        val listener = UserDataListener(observer)
        observer.onSubscribe(listener)
        listener.emitUserData()
    }

    class UserDataListener(
        private val downstream: Observer<in UserData>
    ) : AtomicBoolean(), Disposable, AppIdentity.OnDatabaseUpdateCompleteListener {
        init {
            AdvertisingUtils.runOnUiThread {
                EventBus.register(this)
                AppIdentity.addOnDatabaseUpdateCompleteListener(this)
            }
        }

        fun emitUserData() {
            // Fetched fresh on every emission, so subscribers get whatever instance UserData holds
            // at that moment.
            val userData = UserData.getInstance()
            downstream.onNext(userData)
        }

        override fun dispose() {
            // The AtomicBoolean flag lets only the first dispose queue the unregistration.
            if (!getAndSet(true)) {
                AdvertisingUtils.runOnUiThread {
                    EventBus.unregister(this)
                    AppIdentity.removeOnDatabaseUpdateCompleteListener(this)
                }
            }
        }

        override fun isDisposed(): Boolean = get()

        /**
         * Otto calls this for OnAttendeeLogout posts while the listener is registered on the bus.
         */
        @Subscribe
        fun onAttendeeLogout(onAttendeeLogout: AttendeeApi.OnAttendeeLogout) {
            emitUserData()
        }

        override fun onDatabaseUpdateComplete() {
            emitUserData()
        }
    }
}
