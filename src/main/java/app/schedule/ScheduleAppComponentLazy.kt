/*
 * Wires a ScheduleComponent into the app when run. It adds a semantics-based listener to the
 * schedule tracker, registers a ScheduleActionInitializer with the analytics action registry, and
 * then signals that the screen is ready.
 */
package app.schedule

import android.content.Context
import app.actions.Analytics
import app.schedule.domain.ScheduleEventListener
import core.LazyInitializer
import core.product.Product

open class ScheduleAppComponentLazy(private val context: Context, private val product: Product, private val block: ScheduleComponent.() -> Unit = {
    //no-op
}): LazyInitializer<ScheduleComponent>() {
    override fun run(component: ScheduleComponent){
        component.getScheduleTracker().addListener(ScheduleEventListener(component.getSemantics()))
        product.getAppComponent(Analytics::class.java).getActionRegistry().register(ScheduleActionInitializer(
            component.getRepository(),
                context,
            product,
                component.getConfig(),
            (product.getScreenComponent(ScheduleScreenComponents::class.java)).getAgendaView()
        ))
        component.onScreenReady()
        // The caller's block runs last, so it sees a component that is already registered and
        // marked ready.
        block(component)
    }
}
