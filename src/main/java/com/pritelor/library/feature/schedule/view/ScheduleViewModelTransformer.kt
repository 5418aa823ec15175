/*
 * Turns schedule domain data into view models in one of two shapes: pages whose items are keyed by
 * view-model id, or one flat list of section headers each followed by its items. Each item is
 * handled by an item transformer, chosen from a registry keyed on the item's exact runtime class.
 * Five transformers are registered at construction, and more can be added later. Each section
 * header comes from transformSection and is handed to every item transformed under it. The two Rx
 * transformers apply the list conversions to each value emitted upstream.
 */
package com.pritelor.library.feature.schedule.view

import app.actions.api.store.ActionStore
import com.pritelor.library.feature.notes.view.ScheduleNoteItemViewModelTransformer
import app.schedule.api.domain.model.EmptyScheduleItem
import app.schedule.api.domain.model.Page
import app.schedule.api.domain.model.PageType
import app.schedule.api.domain.model.ScheduleItem
import app.schedule.api.domain.model.SessionGroup
import settings.ScheduleConfig
import app.schedule.domain.model.DayGroup as DaySessionGroup
import app.schedule.domain.model.EventDay
import app.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.schedule.view.model.EventDayViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleDayRowViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleDayViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleEmptyDay
import com.pritelor.library.feature.schedule.view.model.ScheduleEmptyDayViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleEventDay
import com.pritelor.library.feature.schedule.view.model.SchedulePageViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import io.reactivex.ObservableTransformer

open class ScheduleViewModelTransformer(
        protected open val semantics: ScheduleSemantics,
        protected open val config: ScheduleConfig
) {
    /**
     * The lookup uses the exact class, so a subclass of a registered class finds no entry, and its
     * item is dropped because transformItem returns null.
     */
    private val transformerMap = mutableMapOf<Class<out ScheduleItem>, ScheduleItemViewModelTransformer<*, *>>()

    init {
        registerItemTransformer(ItemViewModelTransformer())
        registerItemTransformer(ScheduleNoteItemViewModelTransformer())
        registerItemTransformer(ScheduleInviteSessionItemViewModelTransformer())
        registerItemTransformer(ScheduleBreakItemViewModelTransformer())
        registerItemTransformer(ScheduleEmptyItemViewModelTransformer())
    }

    /**
     * Each emitted page list is converted synchronously inside map, so an exception thrown there
     * reaches subscribers as an error.
     */
    open fun transformPages(): ObservableTransformer<List<Page>, List<SchedulePageViewModel>> {
        return ObservableTransformer { upstream ->
            upstream.map { pageList -> transformPages(pageList) }
        }
    }

    open fun transformSessions(): ObservableTransformer<Map<SessionGroup, List<ScheduleItem>>, List<ScheduleViewModel>> {
        return ObservableTransformer { upstream ->
            upstream.map { sessionsMap -> transformSessionsList(sessionsMap) }
        }
    }

    fun registerItemTransformer(transformer: ScheduleItemViewModelTransformer<*, *>) {
        // A later registration for the same class replaces the earlier one, which lets callers
        // override a default transformer.
        transformerMap[transformer.itemClass.java] = transformer
    }

    open fun transformSection(sessionGroup: SessionGroup): ScheduleSectionViewModel {
        return when (sessionGroup) {
            is DaySessionGroup -> ScheduleDayViewModel(sessionGroup.day)
            else -> ScheduleDayRowViewModel.EMPTY
        }
    }

    open fun transformItem(scheduleItem: ScheduleItem, sectionViewModel: ScheduleSectionViewModel): ScheduleViewModel? {
        // Only items that store actions pass them on; all others pass none
        val (item, actions) = if (scheduleItem is ActionStore) {
            scheduleItem to scheduleItem.actions
        } else {
            scheduleItem to null
        }

        // Type arguments are erased, so the cast only checks the interface. It relies on the
        // registry key matching the transformer's declared item class.
        @Suppress("UNCHECKED_CAST")
        val transformer = transformerMap[item::class.java] as? ScheduleItemViewModelTransformer<ScheduleItem, ScheduleViewModel>
        return transformer?.createViewModel(item, sectionViewModel, actions)
    }

    /**
     * The map keeps insertion order: each header comes before its items. A repeated id overwrites
     * the earlier value but keeps its original position.
     */
    open fun transformPage(page: Page): Map<Any, ScheduleViewModel> {
        return mutableMapOf<Any, ScheduleViewModel>().also { items ->
            page.sessions.forEach {
                val transformedHeader = transformSection(it.key)

                items[transformedHeader.id] = transformedHeader

                // A group with no items, or only EmptyScheduleItem entries, shows the page's
                // emptyItem under its header. For example, [Empty, Empty] gives the header plus
                // the emptyItem view model, while [Empty, session] gives the header plus the
                // session.
                var containsOnlyEmpty = true

                it.value.forEach {
                    if (it is EmptyScheduleItem) return@forEach

                    containsOnlyEmpty = false

                    transformItem(it, transformedHeader)?.also {
                        items[it.id] = it
                    }
                }

                if (containsOnlyEmpty) {
                    transformItem(page.emptyItem, transformedHeader)?.also {
                        items[it.id] = it
                    }
                }
            }
        }
    }

    open fun transformPages(pageList: List<Page>): List<SchedulePageViewModel> {
        // No page has any sessions
        if (pageList.all { it.sessions.isEmpty() })
            return emptyList()

        return pageList.map {
            // The check flattens every group, so only a page whose groups hold nothing but empty
            // items, or hold no items at all, takes the mapOf() branch. Such a page gets none of
            // the header and emptyItem entries that transformPage would add.
            val pageContainsOnlyEmpty = it.sessions.values.flatten().all { it is EmptyScheduleItem }

            SchedulePageViewModel(it.date,
                    (if (pageContainsOnlyEmpty) {
                        // A page holding only empty items gets no item view models
                        mapOf()
                    } else {
                        transformPage(it)
                    }),
                    it.emptyItem,
                    it.title,
                    it.pageType)
        }
    }

    /**
     * Unlike transformPage, this has no emptyItem fallback: a group holding only empty items
     * contributes just its header.
     */
    open fun transformSessionsList(groupedSessions: Map<SessionGroup, List<ScheduleItem>>): List<ScheduleViewModel> {
        return mutableListOf<ScheduleViewModel>().also { items ->
            groupedSessions.forEach {
                val transformedHeader = transformSection(it.key)

                items.add(transformedHeader)

                it.value.forEach {
                    if (it is EmptyScheduleItem) return@forEach

                    transformItem(it, transformedHeader)?.also {
                        items.add(it)
                    }
                }
            }
        }
    }

    open fun transformEventDay(eventDay: EventDay): EventDayViewModel {
        return ScheduleEventDay(eventDay.date, eventDay.title)
    }

    /**
     * Page types other than the two standard ones return null.
     */
    open fun getEmptyDayViewModel(pageType: PageType, sectionViewModel: ScheduleSectionViewModel): ScheduleEmptyDayViewModel? {
        if (pageType == PageType.Standard.MY_AGENDA)
            return ScheduleEmptyDay(semantics.myAgendaTitle, semantics.myAgendaColor, sectionViewModel.title)
        else if (pageType == PageType.Standard.SCHEDULE)
            return ScheduleEmptyDay(semantics.scheduleTitle, semantics.scheduleColor, sectionViewModel.title)
        return null
    }

}
