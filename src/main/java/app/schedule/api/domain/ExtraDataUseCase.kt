package app.schedule.api.domain

import app.schedule.api.domain.model.TemporalScheduleItem
import io.reactivex.ObservableTransformer

/**
 * Attaches the extra data of every source to the items of each list.
 */
interface ExtraDataUseCase : ObservableTransformer<List<TemporalScheduleItem>, List<TemporalScheduleItem>>
