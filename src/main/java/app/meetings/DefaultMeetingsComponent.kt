/*
 * Builds the meetings feature's parts around one repository. initialize creates a
 * DefaultMeetingRepository from the service lambda, a local source over the user's database
 * tables, and a background coroutine scope. The factory methods then pass that shared repository
 * to the use case and the extra-data source. Anything that reads meetingRepository must run after
 * initialize, or lateinit throws UninitializedPropertyAccessException. Subclasses can override the
 * open hooks to replace the repository, the local source or the timezone provider.
 */
package app.meetings

import app.meetings.domain.MeetingExtraDataSource
import app.meetings.domain.MeetingItemMapper
import app.meetings.domain.MeetingTemporalItemsUseCase
import app.meetings.local.DefaultMeetingRepository
import app.meetings.local.LocalMeetingSource
import app.meetings.local.data.DefaultLocalMeetingSource
import app.meetings.local.data.MeetingTables
import g.c.o.a.e.semantics.MeetingTopRightSettings
import g.c.o.a.e.semantics.TopRightTextSource
import schedule.meeting.state.MeetingStateTextColorProvider
import schedule.meeting.state.StateTextColorProvider
import app.schedule.api.domain.ExtraDataSource
import app.schedule.domain.TemporalItemsUseCase
import com.pritelor.library.feature.meetings.data.MeetingRepository
import com.pritelor.library.feature.meetings.api.MeetingsSource
import com.selbero.azimov.model.user.UserData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

open class DefaultMeetingsComponent(private val meetingServiceProvider: () -> MeetingsSource) : MeetingsComponent {

    /**
     * Assigned only in initialize. Every object returned by createFragmentFactory and
     * createSemanticsProvider holds this same instance.
     */
    open lateinit var meetingRepository: MeetingRepository

    override fun createFragmentFactory(): TemporalItemsUseCase {
        // Each call builds a new use case, but all of them share the repository and take a fresh
        // timezone provider.
        return MeetingTemporalItemsUseCase(
            meetingRepository,
            createTimezoneProvider(),
            MeetingItemMapper()
        )
    }

    override fun createSemanticsProvider(): ExtraDataSource {
        return MeetingExtraDataSource(meetingRepository)
    }

    override fun initialize() {
        // The lambda itself is passed on, not its result, so no MeetingsSource is fetched here.
        val provider = meetingServiceProvider

        // The scope uses SupervisorJob, so one failing child coroutine does not cancel the other
        // jobs in the repository's scope.
        meetingRepository = DefaultMeetingRepository(
            meetingServiceProvider = provider,
            localDataSource = createLocalMeetingSource(),
            defaultCoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob()),
        )
    }

    override fun createDataStore(): TopRightTextSource {
        return MeetingTopRightSettings()
    }

    override fun createExtraDataProvider(): StateTextColorProvider {
        return MeetingStateTextColorProvider()
    }

    open fun createLocalMeetingSource(): LocalMeetingSource {
        // Table creation sits in a lambda, so the database lookup runs when the source invokes it
        // rather than while this component is built.
        return DefaultLocalMeetingSource { MeetingTables.create(UserData.getInstance().getDatabase()) }
    }

    protected open fun createTimezoneProvider(): TimezoneProvider {
        return DefaultTimezoneProvider()
    }
}
