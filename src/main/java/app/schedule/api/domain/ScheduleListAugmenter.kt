package app.schedule.api.domain

import app.schedule.api.domain.model.ScheduleItem
import io.reactivex.ObservableTransformer

/**
 * Adds derived items (gaps...) to the schedule item list.
 */
interface ScheduleListAugmenter : ObservableTransformer<List<ScheduleItem>, List<ScheduleItem>>
