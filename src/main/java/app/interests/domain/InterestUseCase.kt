/*
 * Toggles an interest between Interested and NotInterested, saves it through the repository and
 * emits the result as a single-value flow. After a successful save it sends two favorite analytics
 * events and, if the config enables it, syncs all interests. A failed save, or any other status,
 * emits the input unchanged.
 */
package app.interests.domain

import app.interest.config.InterestConfig
import app.interest.model.Interest
import app.interest.model.InterestStatus
import app.interest.model.InterestsRepository
import app.interest.model.asDataObject
import app.sequence.usecase.AnalyticsTrackUseCase
import core.model.ObjectIdentifier
import com.selbero.azimov.analytics.FavoriteTrackEvent
import com.selbero.azimov.analytics.FavoriteTrackEventV2
import com.selbero.azimov.model.DataObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Provides core interest business logic.
 */
open class InterestUseCase(
    private val interestConfig: InterestConfig,
    private val interestsRepository: InterestsRepository,
    private val analyticsTrackUseCase: AnalyticsTrackUseCase,
    private val toDataObject: (ObjectIdentifier) -> DataObject? = ObjectIdentifier::asDataObject,
) {

    protected open fun trackInterest(interest: Interest) {
        // Interests whose identifier does not map to a data object are not tracked.
        val dataObject = toDataObject(interest.objectIdentifier) ?: return

        // Any status other than these two sends no event.
        val favorited = when (interest.status) {
            InterestStatus.Interested -> true
            InterestStatus.NotInterested -> false
            else -> return
        }

        // Both event versions are sent for the same change, V1 first.
        analyticsTrackUseCase.track(FavoriteTrackEvent(dataObject, favorited), { it })
        analyticsTrackUseCase.track(FavoriteTrackEventV2(dataObject, favorited), { it })
    }

    open suspend fun updateToNextValue(interest: Interest): Flow<Interest> = flow {
        val nextState = when (interest.status) {
            InterestStatus.Interested -> InterestStatus.NotInterested
            InterestStatus.NotInterested -> InterestStatus.Interested
            else -> null
        }
        if (nextState == null) {
            emit(interest)
            return@flow
        }
        val newInterest = interest.copy(status = nextState)
        val success = interestsRepository.setInterest(newInterest)
        if (!success) {
            emit(interest)
        } else {
            emit(newInterest)
            // Tracking and sync run after the emit, so a collector that stops after the first
            // value, such as first(), skips them.
            trackInterest(newInterest)
            if (interestConfig.isAutoSyncOnFavoriteEnabled()) {
                interestsRepository.syncAll()
            }
        }
    }
}
