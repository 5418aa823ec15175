package app.meetings.domain

import app.meetings.TimezoneProvider
import app.schedule.api.domain.model.TemporalScheduleItem
import app.schedule.domain.TemporalItemsUseCase
import com.pritelor.library.feature.meetings.data.MeetingRepository
import io.reactivex.Observable
import org.threeten.bp.ZoneId

/**
 * The attendee's meetings as schedule items, in the event's zone (read at each new list), a new
 * list each time the repository's meetings change.
 */
open class MeetingTemporalItemsUseCase(
    private val repository: MeetingRepository,
    private val timezoneProvider: TimezoneProvider,
    private val mapper: MeetingItemMapper,
) : TemporalItemsUseCase {
    override fun getTemporalItems(): Observable<List<TemporalScheduleItem>> =
        repository.getMeetings().map { meetings ->
            val zone = ZoneId.of(timezoneProvider.timeZoneId)
            meetings.map { mapper.map(it, zone) }
        }
}
