/*
 * Converts between proxy registration records and the generic Registration type. An incoming
 * record maps to a session identifier, found by external id, and to a RegistrationStatus. Outgoing
 * registrations map back to request data built from the local Session's serial, type and subtype,
 * either one at a time or as add and remove lists for a drop-swap request.
 */
package app.proxy.registration

import core.model.ObjectIdentifier
import core.model.ObjectType
import com.pritelor.proxy.registration.request.ProxyRegistrationDropSwapRequest
import com.pritelor.proxy.registration.request.ProxyRegistrationRequest
import com.pritelor.proxy.registration.response.ProxyRegistration
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationStatus
import com.selbero.azimov.model.Session

open class ProxyRegistrationMapper {
    open fun toRegistration(proxyRegistration: ProxyRegistration): Registration {
        val objectType = ObjectType("session")
        // The identifier holds the local session id, looked up from the proxy's objectId and
        // stored as a string. toRegistrationData and toDropSwapItems parse it back with toLong.
        val objectIdentifier = ObjectIdentifier(objectType, Session.getIdByExternalId(proxyRegistration.objectId).toString())
        // Both "Alternate" and "Registered" become Registered, and "Cancelled" becomes
        // NotRegistered. Matching is case-sensitive, and any other string gives a null status.
        val status = when (proxyRegistration.status) {
            "Registered" -> RegistrationStatus.Registered
            "Cancelled" -> RegistrationStatus.NotRegistered
            "Waitlisted" -> RegistrationStatus.WaitListed
            "Invited" -> RegistrationStatus.Invited
            "Alternate" -> RegistrationStatus.Registered
            else -> null
        }
        return Registration(objectIdentifier, status)
    }

    open fun toRegistrationData(registration: Registration): ProxyRegistrationRequest.Data {
        val session = Session(registration.objectIdentifier.id.toLong())
        // A null serial, type or subtype is sent as an empty string, here and in toDropSwapItems.
        val registrationData =  ProxyRegistrationRequest.Data(
                session.originalSerial() ?: "",
                session.objectType() ?: "",
                session.objectSubType() ?: ""
        )
        return registrationData
    }

    open fun toDropSwapData(add: List<Registration>, remove: List<Registration>) =
            ProxyRegistrationDropSwapRequest.Data(
                    toDropSwapItems(add),
                    toDropSwapItems(remove)
            )

    private fun toDropSwapItems(add: List<Registration>) =
            add.map {
                val session = Session(it.objectIdentifier.id.toLong())
                ProxyRegistrationDropSwapRequest.Item(
                        session.originalSerial() ?: "",
                        session.objectType() ?: "",
                        session.objectSubType() ?: ""
                )
            }
}
