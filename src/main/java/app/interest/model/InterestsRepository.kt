/*
 * Wraps an interests source and an interest checker, passing reads, writes and checks straight
 * through while fanning interest changes out to observers. Changes reach one broadcast channel by
 * two paths: successful setInterest calls, and favorite-change events from the event bus. Each
 * favorite is turned into an interest by looking up its session type and then its interest.
 * Observers get these changes as an Rx observable built from the channel's flow.
 */
package app.interest.model

import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.pojo.FavoriteChange
import com.selbero.azimov.util.AdvertisingUtils
import core.model.ObjectIdentifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable

/**
 * Repository for interest changing and observing.
 * It takes the source of data. It also pipes event bus
 * information in the right format
 */
open class InterestsRepository constructor(
    private val interestsApi: InterestChecker,
    private val interestsSource: InterestsSource,
    private val coroutineScope: CoroutineScope
) : InterestsSource, InterestChecker {

    /**
     * Send the interest on to all observers
     */
    private val favoriteChannel = BroadcastChannel<Interest>(Channel.BUFFERED)

    /**
     * The event bus only delivers to onFavoriteChange once this registration, handed to runOnMain,
     * has run.
     */
    init {
        AdvertisingUtils.runOnMain(Runnable {
            EventBus.register(this@InterestsRepository)
        })
    }

    /**
     * Listen to the interest changes
     */
    @Suppress("DEPRECATION_ERROR")
    open fun observeInterests() = favoriteChannel.asFlow().asObservable()

    @com.squareup.otto.Subscribe
    open fun onFavoriteChange(favoriteChange: FavoriteChange) {
        coroutineScope.launch {
            // Favorites whose interest lookup returns null are dropped, so three favorites with
            // one missing interest yield two sends.
            val interests = favoriteChange.favoriteInfos.mapNotNull { favInfo ->
                val sessionId = interestsSource.getSessionType(favInfo.dataObject.id)
                val objectIdentifier = favInfo.dataObject.asObjectIdentifier(sessionId)
                interestsSource.getInterest(objectIdentifier)
            }

            // Interests are sent in favoriteInfos order, and each send waits whenever the channel
            // buffer is full.
            interests.forEach {
                favoriteChannel.send(it)
            }
        }
    }

    override fun getInterests(objectIdentifiers: List<ObjectIdentifier>) =
        interestsSource.getInterests(objectIdentifiers)

    override suspend fun getSessionType(id: Long) = interestsSource.getSessionType(id)

    override suspend fun getInterest(objectIdentifier: ObjectIdentifier) =
        interestsSource.getInterest(objectIdentifier)

    /**
     * Interest checks and syncing go to the checker, not to the source.
     */
    override suspend fun isInterested(interest: Interest) = interestsApi.isInterested(interest)

    override suspend fun syncAll() = interestsApi.syncAll()

    override suspend fun setInterest(interest: Interest): Boolean {
        val isSet = interestsSource.setInterest(interest)
        if (isSet) {
            // The send runs in its own coroutine, so setInterest returns without waiting on the
            // channel, and observers may see the change after it has returned.
            coroutineScope.launch {
                favoriteChannel.send(interest)
            }
        }

        return isSet

    }
}
