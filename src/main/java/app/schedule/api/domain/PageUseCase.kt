package app.schedule.api.domain

import app.schedule.api.domain.model.Page
import app.schedule.api.domain.model.ScheduleItem
import io.reactivex.ObservableTransformer

/**
 * Builds one page from the schedule item list.
 */
interface PageUseCase : ObservableTransformer<List<ScheduleItem>, Page>
