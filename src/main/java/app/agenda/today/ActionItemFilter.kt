/*
 * Keeps only the TemporalScheduleItem entries of a schedule item list, in their order; input with
 * none of them yields an empty list.
 */
package app.agenda.today

import app.schedule.api.domain.model.ScheduleItem
import app.schedule.api.domain.model.TemporalScheduleItem
import io.reactivex.functions.Function

/**
 * Filters out all non [TemporalScheduleItem]'s
 */
internal object ActionItemFilter : Function<List<ScheduleItem>, List<TemporalScheduleItem>> {

    override fun apply(t: List<ScheduleItem>): List<TemporalScheduleItem> = t.filterIsInstance<TemporalScheduleItem>()

}
