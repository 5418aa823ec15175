package app.schedule.api.domain

import app.schedule.api.domain.model.Page
import app.schedule.api.domain.model.ScheduleItem
import io.reactivex.ObservableTransformer

/**
 * Builds all pages from the schedule item list.
 */
interface PagesUseCase : ObservableTransformer<List<ScheduleItem>, List<Page>>
