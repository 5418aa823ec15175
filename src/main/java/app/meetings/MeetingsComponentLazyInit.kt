/*
 * Wires a ready meetings component into other features. It adds a section mapper and a view holder
 * factory to the schedule screen and installs factory lambdas on the schedule component. It also
 * registers a view-model mapper for the meeting identifier type on the today screen.
 */
package app.meetings

import com.pritelor.library.feature.meetings.types.MeetingIdentifierType
import g.c.o.a.e.mapping.MeetingViewModelMapper
import g.c.o.a.e.meetingview.MeetingSectionMapper
import g.c.o.a.e.meetingview.MeetingViewHolderFactory
import app.schedule.ScheduleComponent
import app.schedule.ScheduleScreenComponents
import com.pritelor.library.feature.today.TodayComponent
import core.LazyInitializer
import core.product.Product

open class MeetingsComponentLazyInit(
    private val product: Product
) : LazyInitializer<MeetingsComponent>() {

    override fun run(component: MeetingsComponent) {
        val screenComponent = product.getScreenComponent(ScheduleScreenComponents::class)
        screenComponent.scheduleScreen.registerItemTransformer(MeetingSectionMapper())
        // Both settings objects are created once, here, and held by this single factory.
        screenComponent.sessionItemView.register(
            MeetingViewHolderFactory(
                semantics = component.createDataStore(),
                theme = component.createExtraDataProvider(),
            )
        )

        val scheduleComponent = product.getAppComponent(ScheduleComponent::class)
        // Lambdas are stored instead of instances, so the use case and extra-data source are built
        // only when the schedule component invokes them.
        scheduleComponent.setTemporalItemsFactory { component.createFragmentFactory() }
        scheduleComponent.setExtraDataFactory { component.createSemanticsProvider() }

        product.getScreenComponent(TodayComponent::class)
            .register(
                MeetingIdentifierType.getType(),
                MeetingViewModelMapper(),
            )
    }
}
