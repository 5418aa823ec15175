package app.analytics

import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.services.AppSettings
import com.squareup.otto.Subscribe

/**
 * The session events that screens follow through the analytics component: a screen subscribes a
 * listener with the function that gives its login callback, and the next sign-in (the bus's
 * [AppSettings.AttendeeLoginEvent]) is told to the callbacks waiting for it.
 */
class SessionEvents {

    private val callbacks = mutableListOf<AppSettings.LoginCallback>()

    init {
        EventBus.register(this)
    }

    fun subscribe(listener: Any, toCallback: Function1<Any, Any>) {
        callbacks += toCallback.invoke(listener) as AppSettings.LoginCallback
    }

    @Subscribe
    fun onAttendeeLogin(event: AppSettings.AttendeeLoginEvent) {
        // each callback hears the next sign-in once, then is dropped
        callbacks.toList().also { callbacks.clear() }.forEach { it.onLoginSuccess(false) }
    }
}
