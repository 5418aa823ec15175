/*
 * Builds the Today screen's parts on demand from the product's schedule component. The view model
 * factory wires the agenda use case, the schedule screen and the schedule's actions use case.
 * cards() runs the carousel use case and maps its results through a card mapper that is given the
 * map filled by register, then wraps them in header models. The semantics and current-time flow
 * instances are shared by the agenda and the carousel, so both read the same time source.
 */
package com.pritelor.library.feature.today

import app.actions.ActionComponent
import app.actions.usecase.ActionsUseCase
import app.agenda.today.CurrentTimeFlow
import app.agenda.today.TodayAgendaUseCase
import app.agenda.today.TodayCarouselSessionsUseCase
import app.agenda.today.TodayCarouselUseCase
import app.agenda.today.TodaySemantics
import app.schedule.ScheduleComponent
import app.schedule.ScheduleScreenComponents
import app.schedule.api.domain.model.TemporalScheduleItem
import app.main.core.ui.share.view.ShareView
import androidx.fragment.app.Fragment
import com.pritelor.library.feature.today.view.TodayFragment
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.adapter.ScheduleDateFormatter
import com.pritelor.library.feature.today.view.CarouselAdapter
import com.pritelor.library.feature.today.view.CarouselCardMapper
import com.pritelor.library.feature.today.view.TodayFragmentViewModel
import com.pritelor.library.feature.today.view.TodayHeaderModel
import com.pritelor.library.feature.today.view.TodayViewIntent
import com.selbero.azimov.Controller
import app.schedule.api.domain.model.ActionItem
import com.pritelor.library.feature.today.view.CarouselCardVM
import core.model.ObjectType
import core.product.Product
import io.reactivex.Observable
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asObservable
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

/**
 * The Today screen over the schedule component: the carousel's cards (sign-in card, or the
 * sessions running now and the schedule card) and the day's agenda under them.
 */
open class TodayComponentImpl(protected val product: Product) : TodayComponent {

    /**
     * Looked up from the product each time it is read, not cached.
     */
    protected open val schedule: ScheduleComponent
        get() = product.getAppComponent(ScheduleComponent::class)

    protected open val semantics = TodaySemantics()

    protected open val currentTimeFlow = CurrentTimeFlow()

    /**
     * The schedule's actions use case is cast to the temporal item type the Today use cases take;
     * because of erasure the cast is not checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun actionsUseCase(): ActionsUseCase<TemporalScheduleItem> =
        schedule.getActionsUseCase() as ActionsUseCase<TemporalScheduleItem>

    private val transformers = mutableMapOf<ObjectType, (ScheduleDateFormatter, ActionItem) -> CarouselCardVM>()

    override fun register(type: ObjectType, mapper: (ScheduleDateFormatter, ActionItem) -> CarouselCardVM) {
        // A second registration for the same type replaces the first.
        transformers[type] = mapper
    }

    override fun initialize() {
        // the parts are made when the screen asks for them
    }

    override fun getPath(): String = "/today"

    override fun getShareView(): ShareView? = null

    override fun getFragment(): Fragment = TodayFragment()

    /**
     * Each view model the factory makes gets a new agenda use case and a new actions use case
     * lookup.
     */
    override fun viewModelFactory() = TodayFragmentViewModel.Factory {
        TodayFragmentViewModel(
            TodayAgendaUseCase(semantics, schedule.getItemsProvider(), schedule.getAllTemporalItemsUseCase(),
                schedule.getExtraDataUseCase(), schedule.filterOptions, currentTimeFlow),
            product.getScreenComponent(ScheduleScreenComponents::class).scheduleScreen,
            actionsUseCase()
        )
    }

    override fun cards(): Observable<TodayHeaderModel> {
        // Every cards() call builds its own formatter, mapper and use cases; the formatter uses
        // the system zone and reads the clock through Instant.now().
        val mapper = CarouselCardMapper(ScheduleDateFormatter(Controller.getContext(), ZoneId.systemDefault()) { Instant.now() }, transformerMap = transformers)
        val sessions = TodayCarouselSessionsUseCase(schedule.getAllTemporalItemsUseCase(), schedule.getExtraDataUseCase(),
            schedule.filterOptions, currentTimeFlow)
        // The carousel flow is mapped to header models and bridged to an RxJava Observable, so it
        // starts only when subscribed.
        return TodayCarouselUseCase(semantics, schedule.getItemsProvider(), sessions)
            .getCarouselCards(actionsUseCase())
            .map { TodayHeaderModel(cards = mapper.mapCards(it)) }
            .asObservable()
    }

    /**
     * Card actions use a recycler over the action component's view factory and the schedule
     * filters' action config; card presses go to onClick.
     */
    override fun cardRenderer(onClick: (TodayViewIntent) -> Unit) = CarouselAdapter(
        ActionViewRecycler(product.getAppComponent(ActionComponent::class).getActionViewFactory()),
        schedule.sessionFilters.getActionConfig(),
        onClick
    )
}
