/*
 * Adds gap items to a stream of schedule lists by mapping each emitted list through GapListMapper,
 * or returns the stream unchanged when the config hides agenda gaps.
 */
package app.schedule.domain

import app.schedule.api.domain.ScheduleListAugmenter
import app.schedule.api.domain.model.ScheduleItem
import settings.ScheduleConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * [ScheduleListAugmenter] delegating to [GapListMapper] depending of config settings.
 */
class ScheduleGapListAugmenter(private val config: ScheduleConfig) : ScheduleListAugmenter {

    override fun apply(upstream: Observable<List<ScheduleItem>>): ObservableSource<List<ScheduleItem>> {
        if (!config.isAgendaGapsVisible) {
            return upstream
        }

        return upstream.map(GapListMapper)
    }
}
