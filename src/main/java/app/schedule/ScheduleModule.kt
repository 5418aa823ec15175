/*
 * Registers the schedule feature with the app through the Module contract: a version read from
 * resources, a fixed identifier, app components, screen components and detail-section factories.
 * getAppComponents builds the schedule use case, with action predicates only when they yield
 * filters, and bundles it with the filter and repository components. getScreenComponents pairs
 * each screen interface with an implementation built from the product. The detail-section factory
 * looks up the actions, schedule and screen components from the product only when a section is
 * created, so those must be registered before then.
 */
package app.schedule

import android.content.Context
import android.database.Cursor
import app.actions.ActionsUseCase
import app.actions.api.ActionFilter
import core.AppComponent
import core.ComponentBundle
import core.Module
import core.product.Product
import app.filters.FilterModule
import app.filters.screen.FiltersScreenComponentImpl
import app.repository.RepositoryComponent
import app.repository.RepositoryComponentImpl
import app.repository.RepositoryLazyInitializer
import app.share.ShareableContent
import app.today.component.ActionRegistry
import app.today.component.TodayFeatureComponent
import com.pritelor.library.feature.schedule.view.details.ScheduleDetailSection
import com.selbero.azimov.contract.BottomBarHost
import com.selbero.azimov.contract.SectionItem
import com.selbero.azimov.model.DataObject

/**
 * Open so subclasses can extend it; product is protected so they can reach it, and it is handed to
 * every component built here.
 */
open class ScheduleModule(
    private val context: Context,
    protected val product: Product
) : Module {

    /**
     * Invoked once in getAppComponents; while it yields an empty set, the use case is built with
     * the one-argument constructor.
     */
    private var actionActivePredicates: () -> Set<ActionFilter> = { emptySet() }

    /**
     * The version of the module
     */
    override val version: String =
        context.getString(R.string.schedule_version)
    /**
     * The identifier of the module
     */
    override val identifier: String =
        "schedule"
    /**
     * The static app components
     */
    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>>
        {

            // Predicates are only passed on when there is at least one of them
            val appPredicates = actionActivePredicates.takeIf { it().isNotEmpty() }

            // takeIf calls the lambda to test it, so appPredicates is either null or the lambda
            // itself; the use case receives the function, not the set, and may call it again
            // later.
            val actionsFilters = appPredicates?.let {
                AllCategoryLinksUseCase(product, it)
            } ?: AllCategoryLinksUseCase(
                product
            )

            // The schedule bundle carries both the use case and ScheduleAppComponentLazy, and the
            // repository bundle pairs its component with a RepositoryLazyInitializer.
            return arrayOf(
                ComponentBundle(
                    ScheduleComponent::class,
                    actionsFilters,
                    ScheduleAppComponentLazy(context, product)
                ),
                ComponentBundle(FilterModule::class, FilterModule()),
                ComponentBundle(
                    RepositoryComponent::class,
                    RepositoryComponentImpl(product),
                    RepositoryLazyInitializer()
                )
            )
        }
    /**
     * The screen components
     */
    override fun getScreenComponents(): Array<ComponentBundle<out ShareableContent>>
        = arrayOf(
            ComponentBundle(
                ScheduleScreenComponents::class,
                ScheduleScreenComponentsImpl(product)
            ),
            ComponentBundle(
                FiltersScreenComponentImpl::class,
                FiltersScreenComponentImpl(product)
            ),
            ComponentBundle(
                ScheduleAgendaComponents::class,
                SessionsScreenComponentImpl(product)
            ),
            ComponentBundle(
                ActionRegistry::class,
                ActionRegistry(context, product),
                TodayFeatureComponent(product)
            )
        )
    /**
     * The detail section providers, keyed by section type
     */
    override val detailSectionProviders: Map<String, (Cursor, BottomBarHost, DataObject) -> SectionItem>
        get() = mapOf(
            "session_info" to { cursor: Cursor, detailsView: BottomBarHost, dataObject: DataObject ->
                ScheduleDetailSection(
                    cursor,
                    detailsView,
                    dataObject,
                    product.getAppComponent(ActionsUseCase::class),
                    product.getAppComponent(ScheduleComponent::class),
                    product.getScreenComponent(ScheduleScreenComponents::class)
                )
            }
        )
}
