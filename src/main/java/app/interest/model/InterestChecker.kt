package app.interest.model

/**
 * Checks whether a user is interested in a data object.
 */
interface InterestChecker {
    /**
     * Check whether the *true* interest state of a data object. A locked interest is interested.
     */
    suspend fun isInterested(interest: Interest): Boolean

    /** Syncs every interest with the backend; true when the sync succeeded. */
    suspend fun syncAll(): Boolean
}
