/*
 * Wires the schedule's objects once, at construction, around a single DefaultLocalDataSource that
 * both repositories read. Features register factories through the setters. The use case getters
 * call every factory again on each request, so a factory registered later only reaches use cases
 * built after it. Temporal items keep registration order, with the sessions first. The action use
 * case needs the product to have an action component and is null otherwise.
 */
package app.schedule

import app.actions.ActionComponent
import app.actions.api.ActionFilter
import app.actions.usecase.ActionDefaultUseCase
import app.actions.usecase.ActionLoadUseCase
import app.actions.usecase.ActionReactiveUseCase
import app.actions.usecase.ActionsUseCase
import app.data.repository.LocalRepository
import app.data.repository.Repository
import app.schedule.action.config.ActionConfigProvider
import app.schedule.api.domain.AllTemporalItemsUseCase
import app.schedule.api.domain.ExtraDataSource
import app.schedule.api.domain.ExtraDataUseCase
import app.schedule.api.domain.PagesUseCase
import app.schedule.api.domain.ScheduleRecommendationsUseCase
import app.schedule.api.domain.model.ActionItem
import app.schedule.data.LocalScheduleRepository
import app.schedule.data.TemporalItemsSource
import app.schedule.domain.AllSessionUseCase
import app.schedule.domain.AttendeeAuthStatusSource
import app.schedule.domain.CombinedPagesUseCase
import app.schedule.domain.DefaultAllCategoryLinksUseCase
import app.schedule.domain.DefaultAllTemporalItemsUseCase
import app.schedule.domain.DefaultExtraDataUseCase
import app.schedule.domain.FilteredSessionsUseCase
import app.schedule.domain.ScheduleItemsProvider
import app.schedule.domain.ScheduleSessionTransformer
import app.schedule.domain.TemporalItemsUseCase
import app.schedule.semantics.ScheduleSemantics
import app.schedule.sql.DefaultLocalDataSource
import app.schedule.sql.ScheduleDatabaseSource
import com.pritelor.library.feature.schedule.actions.config.ActionLayoutConfig
import core.product.Product
import settings.ScheduleConfig
import settings.ScheduleSettings
import app.schedule.domain.ScheduleConfig as DomainScheduleConfig

/**
 * The [ScheduleComponent] that ScheduleModule registers: the schedule's data from the event
 * database, the use cases over it, and the temporal items and extra data that other features (the
 * meetings) add.
 *
 * @param filterOptions the action filters, read each time they are asked for
 */
open class DefaultScheduleComponent(
    protected val product: Product,
    override val filterOptions: () -> Set<ActionFilter> = { emptySet() }
) : ScheduleComponent {

    private val config = ScheduleSettings()
    private val semantics = ScheduleSemantics()
    private val tracker = ScheduleTracker()
    // One data source sits behind both repositories below, so they read the same source.
    private val localDataSource = DefaultLocalDataSource(ScheduleDatabaseSource())
    private val repository = LocalRepository(localDataSource)
    private val scheduleRepository = LocalScheduleRepository(localDataSource)
    // Shared by the all-sessions factory and the filtered sessions use case.
    private val categoryLinks = DefaultAllCategoryLinksUseCase(scheduleRepository)

    /** The sessions first, then the item sources the features add. */
    private val temporalItemsFactories = mutableListOf<() -> TemporalItemsUseCase>(
        { AllSessionUseCase(scheduleRepository, categoryLinks, ScheduleSessionTransformer(), config) }
    )
    // Empty until a feature calls setExtraDataFactory.
    private val extraDataFactories = mutableListOf<() -> ExtraDataSource>()
    private var temporalItemsSource: TemporalItemsSource? = null
    private var recommendationsUseCase: ScheduleRecommendationsUseCase? = null

    // Every call to getActionConfig makes a fresh default ActionLayoutConfig.
    override val sessionFilters: ActionConfigProvider = ActionConfigProvider { ActionLayoutConfig() }

    override fun getRepository(): Repository = repository

    // Builds a new use case on each call, invoking each factory in list order; with no feature
    // registered it holds only the session use case.
    override fun getAllTemporalItemsUseCase(): AllTemporalItemsUseCase =
        DefaultAllTemporalItemsUseCase(temporalItemsFactories.map { it() })

    override fun getConfig(): ScheduleConfig = config

    override fun setTemporalItemsSource(source: TemporalItemsSource) {
        temporalItemsSource = source
    }

    override fun setRecommendationsUseCase(useCase: ScheduleRecommendationsUseCase) {
        recommendationsUseCase = useCase
    }

    /** Adds a feature's items (the meetings) to the schedule's sessions. */
    override fun setTemporalItemsFactory(useCase: () -> TemporalItemsUseCase) {
        // Appended, so a feature's items follow the sessions and any earlier feature's items.
        temporalItemsFactories.add(useCase)
    }

    override fun getSemantics(): ScheduleSemantics = semantics

    /** Adds a feature's extra data source. */
    override fun setExtraDataFactory(source: () -> ExtraDataSource) {
        extraDataFactories.add(source)
    }

    /** The actions of the providers registered with the action component; null without it. */
    override fun getActionsUseCase(): ActionsUseCase<ActionItem>? = try {
        // The provider types go through toSet, so two providers of one type count once; the same
        // registry is handed to each of the three use cases.
        product.getAppComponent(ActionComponent::class).actionRegistry.let { registry ->
            ActionsUseCase(registry.providers.map { it.type }.toSet(), ActionDefaultUseCase(registry),
                ActionLoadUseCase(registry), ActionReactiveUseCase(registry))
        }
    } catch (e: IllegalArgumentException) {
        // Only an IllegalArgumentException from the lookup or construction becomes null; any other
        // exception propagates to the caller.
        null
    }

    // As with the temporal items, the factories run on each call; with none registered the use
    // case gets an empty list.
    override fun getExtraDataUseCase(): ExtraDataUseCase = DefaultExtraDataUseCase(extraDataFactories.map { it() })

    override fun getScheduleTracker(): ScheduleTracker = tracker

    /** The pages of the registered page use cases; none is registered. */
    override fun getPagesUseCase(): PagesUseCase = CombinedPagesUseCase(emptyList())

    // A new use case on each call. It reads the generic LocalRepository rather than the schedule
    // repository and gets a fresh transformer.
    override fun getFilteredSessionsUseCase(): FilteredSessionsUseCase =
        FilteredSessionsUseCase(repository, categoryLinks, ScheduleSessionTransformer(), config)

    // A new source on each call; nothing here keeps it.
    override fun getItemsProvider(): ScheduleItemsProvider = AttendeeAuthStatusSource()

    override fun onScreenReady() {
        // nothing waits for the screen here
    }

    // Overrides nothing, so every member keeps the interface's default; each call returns a new
    // object.
    override fun getScheduleConfig(): DomainScheduleConfig = object : DomainScheduleConfig {}
}
