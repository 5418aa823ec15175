/*
 * Decorates each upstream item list with extra data keyed by item id. Each list triggers a request
 * to every source for its ids, non-empty answers are folded into one map, and combineLatest pairs
 * that map with the newest list.
 */
package app.schedule.domain

import android.annotation.SuppressLint
import app.schedule.api.domain.ExtraDataSource
import app.schedule.api.domain.ExtraDataUseCase
import app.schedule.api.domain.model.TemporalScheduleItem
import core.model.ObjectIdentifier
import io.reactivex.Observable
import io.reactivex.ObservableSource

open class DefaultExtraDataUseCase(private val extraDataSources: List<ExtraDataSource>) : ExtraDataUseCase {

    protected open fun getExtraDataSources() = extraDataSources

    @SuppressLint("CheckResult")
    override fun apply(upstream: Observable<List<TemporalScheduleItem>>): ObservableSource<List<TemporalScheduleItem>> {
        val extraDataMap = mutableMapOf<ObjectIdentifier, MutableMap<String, Any>>()

        val extraData = upstream
                .flatMap { scheduleItemList ->
                    Observable.merge(getExtraDataSources().map {
                        it.getExtraData(scheduleItemList.map { it.id })
                    }).filter(NonEmptyExtraDataFilter)
                }
                .scan(extraDataMap, ExtraDataCollector::addExtraData)

        return Observable.combineLatest(upstream, extraData, ExtraDataMerger::merge)
    }
}
