/*
 * Keeps a local copy of meetings and publishes it as an Rx stream that reloads from the local
 * source on each signal. Bus events for logout and sync-all become requests on a channel. One
 * coroutine loop reads that channel and clears or refetches the local data, then signals
 * subscribers. The loop and the bus registration start together in the callback given to
 * runWhenReady.
 */
package app.meetings.local

import core.model.ObjectIdentifier
import app.meetings.local.LocalMeetingSource
import com.pritelor.library.feature.meetings.api.Meeting
import com.pritelor.library.feature.meetings.api.MeetingDataExtension
import com.pritelor.library.feature.meetings.api.MeetingsSource
import com.pritelor.library.feature.meetings.data.MeetingRepository
import com.pritelor.library.feature.meetings.api.RemoteMeetingException
import app.util2.weakLazy
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.Logger
import core.product.Product
import com.squareup.otto.Subscribe
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx2.rxObservable

open class DefaultMeetingRepository(
    protected open val meetingServiceProvider: () -> MeetingsSource,
    protected open val localDataSource: LocalMeetingSource,
    protected open val defaultCoroutineScope: CoroutineScope
) : MeetingRepository {
    companion object {
        private const val TAG = "DefaultMeetingRepo"
    }

    protected enum class SyncType {
        FETCH_REMOTE, CLEAR
    }

    /**
     * Conflated, so only the newest unread request is kept: a CLEAR followed by FETCH_REMOTE
     * before the loop reads leaves just FETCH_REMOTE.
     */
    protected val syncChannel = Channel<SyncType>(Channel.CONFLATED)
    /**
     * Starts with a value so a new subscriber loads the local list at once; the Boolean is never
     * read, only the emission matters.
     */
    protected val subject =
        BehaviorSubject.createDefault(true)


    // Every signal on the subject reloads the meetings from the local source
    protected val meetingObservable by weakLazy {
        // share() lets all current subscribers reuse one local read per signal; runBlocking holds
        // the emitting thread while the suspend read runs.
        subject.map {
            runBlocking { localDataSource.get() }
        }.share()
    }

    init {
        Product.getInstance().runWhenReady(Runnable {
            EventBus.register(this)
            createSyncJob()
        }, this)
    }

    /**
     * Signals after writing so observers reload and receive an empty list.
     */
    protected suspend fun clearLocal() {
        localDataSource.set(emptyList())
        sendLocal()
    }

    /**
     * Only RemoteMeetingException is caught here, leaving local data and subscribers unchanged;
     * other exceptions reach the sync job's handler.
     */
    protected suspend fun fetchRemote() {
        try {
            val meetings = meetingServiceProvider().fetchMeetings()
            localDataSource.set(meetings)
            sendLocal()
        } catch (e: RemoteMeetingException) {
            Logger.error(TAG, "Caught exception during remote fetch", e)
        }
    }

    protected fun sendLocal() {
        subject.onNext(true)
    }

    @Subscribe
    open fun onAttendeeLogout(
        attendeeLogout: AttendeeApi.OnAttendeeLogout
    ) {
        defaultCoroutineScope.launch(CoroutineExceptionHandler { context, throwable ->
            Logger.error(TAG, "Caught exception clearing meetings from the local source", throwable)
        }) {
            // Goes through the channel rather than calling clearLocal directly, so it runs in
            // order with fetches in the single loop.
            syncChannel.send(SyncType.CLEAR)
        }
    }

    @Subscribe
    open fun onAttendeeSyncAllData(
        syncAllData: AttendeeApi.OnAttendeeSyncAllData
    ) {
        defaultCoroutineScope.launch {
            syncChannel.send(SyncType.FETCH_REMOTE)
        }
    }

    override fun getMeetings(): Observable<List<Meeting>> {
        return meetingObservable
    }

    /**
     * Each subscription reads the extensions once, emits one list, then completes.
     */
    override fun getDataExtensions(ids: List<ObjectIdentifier>): Observable<List<MeetingDataExtension>> {
        return rxObservable {
            val list = localDataSource.getDataExtensions(ids)
            send(list)
        }
    }

    protected open fun createSyncJob() {
        // On failure the sync loop is started again
        defaultCoroutineScope.launch(CoroutineExceptionHandler { context, throwable ->
            Logger.error(TAG, "Caught exception during background sync", throwable)
            createSyncJob()
        }) {
            // Suspends until a request arrives; requests run one at a time, so a clear and a fetch
            // never overlap.
            for (item in syncChannel) {
                when (item) {
                    SyncType.FETCH_REMOTE -> fetchRemote()
                    SyncType.CLEAR -> clearLocal()
                }
            }
        }
    }
}
