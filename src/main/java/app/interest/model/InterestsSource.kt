package app.interest.model

import core.model.ObjectIdentifier
import kotlinx.coroutines.flow.Flow

/**
 * Source of the interests data
 */
interface InterestsSource {

    /**
     * Get interests for the given objects
     */
    fun getInterests(objectIdentifiers: List<ObjectIdentifier>): Flow<Interest>

    /**
     * Get the session type based on the session id
     */
    suspend fun getSessionType(id: Long): String?

    /**
     * Get interest
     */
    suspend fun getInterest(objectIdentifier: ObjectIdentifier): Interest?

    /**
     * Set interest in an object
     */
    suspend fun setInterest(interest: Interest) : Boolean
}
