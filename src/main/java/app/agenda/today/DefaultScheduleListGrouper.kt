package app.agenda.today

import app.schedule.api.domain.model.ScheduleItem
import app.schedule.api.domain.model.TemporalScheduleItem
import app.schedule.domain.ScheduleListGrouperByDay
import io.reactivex.Observable
import org.threeten.bp.ZonedDateTime

/**
 * The Today agenda's grouping: the items by day, less those that ended before [timeProvider]'s now.
 */
open class DefaultScheduleListGrouper(
    protected open val semantics: TodaySemantics,
    protected open val timeProvider: () -> ZonedDateTime
) : ScheduleListGrouperByDay() {

    override fun apply(upstream: Observable<List<ScheduleItem>>) =
        super.apply(upstream.map { items ->
            val now = timeProvider()
            items.filter { it !is TemporalScheduleItem || it.end.isAfter(now) }
        })
}
