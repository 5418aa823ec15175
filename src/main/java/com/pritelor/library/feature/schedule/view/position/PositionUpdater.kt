/*
 * Builds and refreshes the schedule view's navigation state: an AllCategoryLinksUseCase holding
 * the shown page, the day, one schedule position per page and an optional intent. update turns
 * each schedule entry into a position id through the generator and picks the page by url type. It
 * then takes the supplied state or builds a fresh one with createPositionData. If the constructor
 * was given a previous PositionUpdate, updatePosition routes it by kind to one of the apply
 * methods, and each of those returns a copy of the state.
 */
package com.pritelor.library.feature.schedule.view.position

import com.pritelor.library.feature.schedule.view.model.ScheduleData
import com.pritelor.library.feature.schedule.view.model.ScheduleIndexer
import com.pritelor.library.feature.schedule.view.nav.UrlTypeSource

open class PositionUpdater(
    private val generator: PositionGenerator,
    private val positionUpdate: PositionUpdate? = null
) {

    /**
     * Returns null only when scheduleData is null or no state can be created. A supplied
     * positionData takes precedence over building one, so the url type index is then unused.
     */
    fun update(
        scheduleData: ScheduleData?,
        positionData: AllCategoryLinksUseCase? = null,
        urlType: UrlTypeSource? = null
    ): AllCategoryLinksUseCase? {
        scheduleData ?: return null

        // One id per entry in entry order, so position i of this list belongs to page i.
        val nextPositionIdList = scheduleData.entries.map {
            generator.createPositionId(it, positionUpdate)
        }
        // Page whose url type matches the requested one, falling back to the first page
        val index = scheduleData.entries
            .indexOfFirst { it.link.urlType == urlType?.urlType }
            .coerceAtLeast(0)
        val nextNavigationData = positionData ?: createPositionData(scheduleData, nextPositionIdList, index)
        ?: return null
        // Without a previous update the state is returned as is.
        val prevPositionUpdate = positionUpdate ?: return nextNavigationData
        return updatePosition(
            prevPositionUpdate,
            nextNavigationData,
            scheduleData,
            nextPositionIdList
        )
    }

    protected open fun updatePosition(
        positionUpdate: PositionUpdate,
        positionData: AllCategoryLinksUseCase,
        scheduleData: ScheduleData?,
        nextPositionIdList: List<Any?>
    ): AllCategoryLinksUseCase {
        // The when is exhaustive over the sealed class, so a new PositionUpdate kind must be
        // handled here.
        return when (positionUpdate) {
            is PositionUpdate.Day -> applyDayUpdate(
                positionUpdate,
                positionData,
                scheduleData,
                nextPositionIdList
            )
            is PositionUpdate.Schedule -> applyScheduleUpdate(
                positionUpdate,
                positionData,
                scheduleData,
                nextPositionIdList
            )
            is PositionUpdate.Page -> applyPageUpdate(
                positionUpdate,
                positionData,
                scheduleData,
                nextPositionIdList
            )
        }
    }

    protected open fun createPositionData(
        scheduleData: ScheduleData?,
        nextPositionIdList: List<Any?>,
        index: Int
    ): AllCategoryLinksUseCase? {
        scheduleData ?: return null
        val metaDataForPage = scheduleData.entries
        val metaDataForDays = scheduleData.days
        // Item matching the page's position id, else the page's first item
        val safeIndex = ScheduleIndexer.findItem(
            metaDataForPage,
            index,
            nextPositionIdList.getOrNull(index)
        ) ?: ScheduleIndexer.itemAt(
            metaDataForPage,
            index,
            0
        )
        // Page and day both start on this day; it is null when neither lookup returns an item.
        val safeId = safeIndex?.day
        // zip stops at the shorter of entries and ids. Each page records the index found for its
        // own id and the day of that item.
        val schedule = metaDataForPage
            .zip(nextPositionIdList)
            .mapIndexed { i, (_, positionId) ->
                val scheduleIndex = ScheduleIndexer.findItemIndex(metaDataForPage, i, positionId)
                PositionUpdate.Schedule(
                    scheduleIndex,
                    i,
                    ScheduleIndexer.itemAt(
                        metaDataForPage,
                        i,
                        scheduleIndex
                    )?.day
                )
            }
        val day = PositionUpdate.Day(
            ScheduleIndexer.findDayIndex(
                metaDataForDays,
                safeId
            ),
            safeId
        )
        val page = PositionUpdate.Page(index, safeId)

        return AllCategoryLinksUseCase(
            page = page,
            day = day,
            schedule = schedule
        )
    }

    /**
     * Takes the new day and recomputes every page's position from the ids. The intent is the shown
     * page's entry (page 0 when unset) flagged true, or null when that page has no entry.
     */
    protected open fun applyDayUpdate(
        position: PositionUpdate.Day,
        positionData: AllCategoryLinksUseCase,
        scheduleData: ScheduleData?,
        nextPositionIdList: List<Any?>
    ): AllCategoryLinksUseCase {
        val pageIndex = positionData.page.index ?: 0
        val metaDataForPage = scheduleData?.entries
        val schedule = nextPositionIdList.mapIndexed { index, nextPositionId ->
            val scheduleIndex = metaDataForPage?.let {
                ScheduleIndexer.findItemIndex(it, index, nextPositionId)
            }
            PositionUpdate.Schedule(
                scheduleIndex,
                index,
                metaDataForPage?.let {
                    ScheduleIndexer.itemAt(it, index, scheduleIndex)
                }?.day
            )
        }
        val intent = schedule.getOrNull(pageIndex)
        return positionData.copy(
            day = position,
            schedule = schedule,
            intent = intent?.let { InterestState(it, true) }
        )
    }

    protected open fun applyScheduleUpdate(
        position: PositionUpdate.Schedule,
        positionData: AllCategoryLinksUseCase,
        scheduleData: ScheduleData?,
        nextPositionIdList: List<Any?>
    ): AllCategoryLinksUseCase {
        // Nullable: when null, no page is replaced below and the day condition never holds, so the
        // day stays and the intent is null.
        val pageIndex = positionData.page.index
        val metaDataForDays = scheduleData?.days
        val metaDataForPage = scheduleData?.entries
        val dayIndex = metaDataForDays?.let { ScheduleIndexer.findDayIndex(it, position.day) }
        val positionUpdateDay = PositionUpdate.Day(
            dayIndex,
            position.day
        )
        // The day only changes when the update comes from the currently shown page
        val day =
            if (positionUpdateDay != positionData.day && pageIndex == position.pageIndex) {
                positionUpdateDay
            } else {
                null
            }
        // Walks the existing schedule, not the id list. The shown page takes the update, pages
        // already on the update's day stay, and the rest are looked up again; getOrNull covers a
        // shorter id list.
        val schedule = positionData.schedule.mapIndexed { i, current ->
            when {
                pageIndex != null && i == pageIndex -> {
                    position
                }
                current.day == position.day -> {
                    current
                }
                else -> {
                    val scheduleIndex = metaDataForPage?.let {
                        ScheduleIndexer.findItemIndex(it, i, nextPositionIdList.getOrNull(i))
                    }
                    PositionUpdate.Schedule(
                        scheduleIndex,
                        i,
                        metaDataForPage?.let {
                            ScheduleIndexer.itemAt(it, i, scheduleIndex)
                        }?.day
                    )
                }
            }
        }
        return positionData.copy(
            day = day ?: positionData.day,
            schedule = schedule,
            intent = day?.let { InterestState(it, true) }
        )
    }

    /**
     * Only page and intent change; day and schedule stay, and the intent flag is false, unlike the
     * day and schedule paths. A null index selects page 0 for the intent.
     */
    protected open fun applyPageUpdate(
        position: PositionUpdate.Page,
        positionData: AllCategoryLinksUseCase,
        scheduleData: ScheduleData?,
        nextPositionIdList: List<Any?>
    ): AllCategoryLinksUseCase {
        val pageIndex = position.index ?: 0
        val schedule = positionData.schedule.getOrNull(pageIndex)
        return positionData.copy(
            page = position,
            intent = schedule?.let { InterestState(it, false) }
        )
    }
}
