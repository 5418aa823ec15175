/*
 * Sets out the app-level contract for the schedule feature. It has getters for the repository,
 * configs, semantics, tracker and use cases. It also has setters that replace the temporal items
 * source, the recommendations use case, and the factories for temporal items and extra data.
 * ScheduleAppComponentLazy uses the tracker, semantics, repository, config and onScreenReady
 * during its run.
 */
package app.schedule

import app.actions.api.ActionFilter
import app.actions.usecase.ActionsUseCase
import app.data.repository.Repository
import app.schedule.action.config.ActionConfigProvider
import app.schedule.api.domain.AllTemporalItemsUseCase
import app.schedule.api.domain.ExtraDataSource
import app.schedule.api.domain.ExtraDataUseCase
import app.schedule.api.domain.PagesUseCase
import app.schedule.api.domain.ScheduleRecommendationsUseCase
import app.schedule.data.TemporalItemsSource
import app.schedule.domain.FilteredSessionsUseCase
import app.schedule.domain.ScheduleItemsProvider
import app.schedule.domain.TemporalItemsUseCase
import settings.ScheduleConfig
import app.schedule.semantics.ScheduleSemantics
import app.schedule.api.domain.model.ActionItem
import app.schedule.domain.ScheduleConfig as DomainScheduleConfig
import core.AppComponent

interface ScheduleComponent: AppComponent {

    val sessionFilters: ActionConfigProvider
    val filterOptions: () -> Set<ActionFilter>
    fun getRepository(): Repository
    fun getAllTemporalItemsUseCase(): AllTemporalItemsUseCase
    fun getConfig(): ScheduleConfig

    fun setTemporalItemsSource(source: TemporalItemsSource)
    fun setRecommendationsUseCase(useCase: ScheduleRecommendationsUseCase)


    /**
     * This setter takes a factory function rather than a finished use case; setExtraDataFactory
     * works the same way for the extra data source.
     */
    fun setTemporalItemsFactory(useCase: () -> TemporalItemsUseCase)
    fun getSemantics(): ScheduleSemantics

    fun setExtraDataFactory(source: () -> ExtraDataSource)

    /**
     * Nullable, so every caller must handle a component that has no actions use case.
     */
    fun getActionsUseCase(): ActionsUseCase<ActionItem>?
    fun getExtraDataUseCase(): ExtraDataUseCase
    fun getScheduleTracker(): ScheduleTracker
    fun getPagesUseCase(): PagesUseCase
    fun getFilteredSessionsUseCase(): FilteredSessionsUseCase

    fun getItemsProvider(): ScheduleItemsProvider

    fun onScreenReady()

    /**
     * This is separate from getConfig. getConfig returns settings.ScheduleConfig, while this
     * returns the domain ScheduleConfig imported under an alias.
     */
    fun getScheduleConfig(): DomainScheduleConfig
}
