/*
 * Answers interest queries with a full favourites sync, and turns the sync service's callback into
 * a suspend result. The user must be logged in before any sync starts. Both services come from
 * provider functions, which by default fetch the singletons, and the constructor can supply
 * others.
 */
package app.interest.model

import com.selbero.azimov.contract.BooleanCallback
import com.selbero.azimov.services.AppSettings
import com.selbero.azimov.services.FavoriteSyncApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

open class LegacyInterestsSync(
    private val attendeeApiProvider: () -> AppSettings = AttendeeApiProvider,
    private val faveSyncApiProvider: () -> FavoriteSyncApi = FaveSyncApiProvider,
) : InterestChecker {

    // A single interest cannot be synced on its own; the whole set is synced instead.
    override suspend fun isInterested(interest: Interest): Boolean {
        return syncAll()
    }

    override suspend fun syncAll(): Boolean {
        // When the user is logged out, false is returned and the sync service is never called.
        if (!attendeeApiProvider().isLoggedIn()) return false
        // The coroutine stays suspended until the callback fires, and the callback must fire only
        // once, because a second resume throws.
        return suspendCoroutine { cont ->
            faveSyncApiProvider().sync(SyncCompleteListener(cont))
        }
    }

    private class SyncCompleteListener(private val continuation: Continuation<Boolean>) :
        BooleanCallback {

        override fun onResult(status: Boolean?) {
            // A null status counts as failure, so only an explicit true yields true.
            continuation.resume(status == true)
        }
    }

    private companion object {
        /**
         * A new lookup through getInstance runs on every invoke, so nothing is cached here.
         */
        object AttendeeApiProvider : () -> AppSettings {

            override fun invoke(): AppSettings {
                return AppSettings.getInstance()
            }
        }

        object FaveSyncApiProvider : () -> FavoriteSyncApi {

            override fun invoke(): FavoriteSyncApi {
                return FavoriteSyncApi.getInstance()
            }
        }
    }
}
