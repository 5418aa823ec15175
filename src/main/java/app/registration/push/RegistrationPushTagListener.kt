/*
 * Keeps push tags in step with the user's session registrations. start registers this object on
 * the event bus from the UI thread, then subscribes on the io scheduler to both the registration
 * list and later updates. Both streams feed onNextRegistration, which adds or removes a session's
 * tags according to its status. A logout event clears the "registration" tags, but only when the
 * repository reports the Authenticated capability. Both subscriptions are kept in one composite
 * disposable.
 */
package app.registration.push

import core.model.ObjectIdentifier
import com.app.push.messages.tags.PushTagService
import app.registration.feature.data.RegistrationRepository
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationService
import com.pritelor.registration.api.RegistrationStatus
import com.squareup.otto.Subscribe
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.AdvertisingUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.rx2.asObservable

/**
 * originalSerialProvider can be injected for tests; if it returns null, only the internal tag is
 * sent.
 */
class RegistrationPushTagListener(
    private val repository: RegistrationRepository,
    private val pushTagService: PushTagService,
    private val originalSerialProvider: ObjectIdentifier.() -> String? = defaultSerialProvider
) {

    private val disposables = CompositeDisposable()

    // Drops all registration tags once an authenticated attendee logs out
    @Subscribe
    fun onAttendeeLogout(onAttendeeLogout: AttendeeApi.OnAttendeeLogout) {
        // Without the Authenticated capability, logout leaves every tag in place.
        if (repository.getCapabilities().contains(RegistrationService.Capability.Authenticated)) {
            pushTagService.replaceTags("registration", null)
        }
    }

    fun start() {
        // The bus call is wrapped for the UI thread, but the stream subscriptions below start at
        // once on the calling thread.
        AdvertisingUtils.runOnUiThread(Runnable {
            EventBus.getInstance().register(this)
        })
        repository.getRegistrations()
            .asObservable()
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = RegistrationsErrorHandler,
                onNext = ::onNextRegistration
            ).also(
                disposables::add
            )

        repository.getUpdates()
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = RegistrationUpdateErrorHandler) {
                onNextRegistration(it)
            }.also(disposables::add)
    }

    private fun onNextRegistration(registration: Registration) {
        // Matching is by type name, and other types are ignored. Example: a "session" with id 42
        // whose provider returns serial s gets registration/session/internal/42 and
        // registration/session/external/s.
        when (registration.objectIdentifier.type.name) {
            "private_session",
            "invite_session",
            "session" -> {
                val internal = registration.objectIdentifier.id
                val tags = mutableSetOf("registration/session/internal/$internal")
                originalSerialProvider(registration.objectIdentifier)?.let {
                    tags.add("registration/session/external/$it")
                }
                // Attending sessions get their tags, any other status drops them
                when (registration.status) {
                    // Removal sends the same set that adding built, so the provider must give the
                    // same serial both times, or the external tag stays behind.
                    RegistrationStatus.Mandatory,
                    RegistrationStatus.Registered,
                    RegistrationStatus.WaitListed ->
                        pushTagService.addTags(tags)
                    else ->
                        pushTagService.removeTags(tags)
                }
            }
        }
    }

    companion object {

        internal const val TAG = "RegPushTagListener"

        /**
         * A plain (ObjectIdentifier) -> String? fits this receiver type, because Kotlin treats the
         * two function types as the same.
         */
        private val defaultSerialProvider: ObjectIdentifier.() -> String? = SessionSerialProvider
    }
}
