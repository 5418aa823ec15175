/*
 * Publishes the UserData singleton to RxJava subscribers when they subscribe, and again after an
 * attendee logout event or a completed database update. Each subscription's listener registers
 * with both the Otto EventBus and AppIdentity. It also serves as the Disposable, and its
 * AtomicBoolean value marks disposal. Registration and unregistration are posted through
 * AdvertisingUtils rather than run at once. No completion or error is ever sent.
 */
package app.interest.model

import com.selbero.azimov.model.AppIdentity
import com.selbero.azimov.model.AppIdentity.OnDatabaseUpdateCompleteListener
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.model.user.UserData
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.AdvertisingUtils
import com.squareup.otto.Subscribe
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

class UserDataSource : Observable<UserData>() {

    override fun subscribeActual(observer: Observer<in UserData>) {
        val listener = UserDataListener(
            observer
        )
        observer.onSubscribe(listener)
        listener.emitUserData()
    }

    class UserDataListener(
        private val observer: Observer<in UserData>
    ) : AtomicBoolean(false), Disposable, OnDatabaseUpdateCompleteListener {

        init {
            // Registration is posted, so any logout or update that happens before this runnable
            // runs is not delivered; only the initial emit covers that gap.
            AdvertisingUtils.post(Runnable {
                EventBus.register(this)
                AppIdentity.addOnDatabaseUpdateCompleteListener(this)
            })
        }

        fun emitUserData() {
            // Each emission hands over the current singleton instance, so observers may receive
            // the same object several times.
            val userData = UserData.getInstance()
            observer.onNext(userData)
        }

        override fun dispose() {
            if (!getAndSet(true)) {
                // Only the first dispose call posts the unregistration, because getAndSet returns
                // true on any later call.
                AdvertisingUtils.post(Runnable {
                    EventBus.unregister(this)
                    AppIdentity.removeOnDatabaseUpdateCompleteListener(this)
                })
            }
        }

        override fun isDisposed(): Boolean {
            return get()
        }

        /**
         * Otto chooses this handler by its parameter type, so only OnAttendeeLogout events reach
         * it.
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
