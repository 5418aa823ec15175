/*
 * Declares the local store for registrations and their sessions. It covers saving one or many
 * registrations, lookup by identifier, loading sessions keyed by id, listing stored ids and
 * observing registrations. Every call except observeRegistrations suspends.
 */
package app.registration.feature.data.local

import com.app.registration.feature.data.model.Session
import com.pritelor.registration.api.Registration
import core.model.ObjectIdentifier
import kotlinx.coroutines.flow.Flow

interface RegistrationLocalDataSource {
    suspend fun saveRegistration(registration: Registration): Registration
    suspend fun findRegistration(objectIdentifier: ObjectIdentifier): Registration?
    suspend fun loadSessions(eventId: String, ids: List<String>): Map<String, Session>
    suspend fun loadItemsByIds(ids: List<String>): List<ObjectIdentifier>
    suspend fun saveRegistrations(registrations: List<Registration>, override: Boolean): List<Registration>
    suspend fun getRegistrationIds(): List<String>
    fun observeRegistrations(ids: Set<ObjectIdentifier>): Flow<Flow<Registration>>
    suspend fun updateRegistrations(registrations: List<Registration>): List<Registration>
}
