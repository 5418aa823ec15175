package app.schedule.domain

import app.schedule.api.domain.model.TemporalScheduleItem
import app.schedule.domain.model.EventDay
import io.reactivex.ObservableTransformer

/**
 * Every day of the event, from the first to the last day of the temporal items.
 */
interface AllDaysUseCase : ObservableTransformer<List<TemporalScheduleItem>, List<EventDay>>
