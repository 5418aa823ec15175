package app.registration.feature.data

import com.app.registration.feature.data.model.Session
import com.pritelor.registration.api.ConflictingRegistrations
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationService
import com.pritelor.registration.api.RegistrationStatus
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.AdvertisingUtils
import com.selbero.azimov.util.Logger
import com.squareup.otto.Subscribe
import core.model.ObjectIdentifier
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.rxSingle
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZoneId

/**
 * The attendee's registrations: changes go to the [service] and the active registrations it answers
 * are kept here, by session id, for the overlap check; the sessions' times come from the event
 * database.
 */
open class RegistrationRepository(private val service: RegistrationService) {

    private val active = LinkedHashMap<String, Registration>()

    fun getCapabilities(): Set<RegistrationService.Capability> = service.capabilities

    /** The attendee's registrations from the service, kept as the known ones. */
    open suspend fun fetchRegistrations(): List<Registration> = service.get().also { registrations ->
        synchronized(active) {
            active.clear()
            registrations.forEach { keep(it) }
        }
    }

    /** The known registration of an object, else a not-registered one. */
    open fun getRegistration(objectIdentifier: ObjectIdentifier): Registration =
        synchronized(active) { active[objectIdentifier.id] } ?: Registration(objectIdentifier, RegistrationStatus.NotRegistered)

    /** Sends the change to the service and keeps what it answers. */
    open suspend fun getLocalSource(registration: Registration): Registration =
        service.set(registration).also { synchronized(active) { keep(it) } }

    open suspend fun resolveConflicts(conflictingRegistrations: ConflictingRegistrations): List<Registration> =
        service.resolveConflicts(conflictingRegistrations).also { synchronized(active) { it.forEach { keep(it) } } }

    /** The ids of the sessions the attendee is registered for (or waitlisted on). */
    open suspend fun getRegisteredIds(): List<String> = synchronized(active) { active.keys.toList() }

    /** The known registration of a session, null when it has none. */
    open suspend fun getRegistrationLocally(sessionId: String): Registration? = synchronized(active) { active[sessionId] }

    /** The session [id] and the sessions [ids] with their times, by id. */
    open suspend fun getSessions(id: String, ids: List<String>): Map<String, Session> =
        (listOf(id) + ids).distinct().mapNotNull { serial ->
            val event = com.selbero.azimov.model.Session(serial.toLongOrNull() ?: return@mapNotNull null)
            val start = event.startDate ?: return@mapNotNull null
            val stop = event.endDate ?: return@mapNotNull null
            serial to Session(serial, event.name().orEmpty(),
                DateTimeUtils.toInstant(start).atZone(ZoneId.systemDefault()),
                DateTimeUtils.toInstant(stop).atZone(ZoneId.systemDefault()))
        }.toMap()

    private val updates = PublishSubject.create<Registration>().toSerialized()

    init {
        AdvertisingUtils.runOnUiThread { EventBus.register(this) }
    }

    /** The attendee's registrations from the service, one by one. */
    fun getRegistrations(): Flow<Registration> = flow { fetchRegistrations().forEach { emit(it) } }

    /** Each registration kept from now on: fetched, changed or dropped. */
    fun getUpdates(): Observable<Registration> = updates

    /** After sign-in, the attendee's registrations are fetched (and so reach [getUpdates]). */
    @Subscribe
    fun onAttendeeSyncAllData(syncAllData: AttendeeApi.OnAttendeeSyncAllData) {
        rxSingle { fetchRegistrations() }.subscribeOn(Schedulers.io())
            .subscribe({}, { Logger.warn("RegistrationRepository", "Unable to fetch the registrations: ${it.message}") })
    }

    private fun keep(registration: Registration) {
        updates.onNext(registration)
        if (registration.status == RegistrationStatus.NotRegistered) active.remove(registration.objectIdentifier.id)
        else active[registration.objectIdentifier.id] = registration
    }
}
