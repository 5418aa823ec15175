/*
 * Once the component is lazily initialized, registers its reminder action provider with the
 * ActionComponent's registry, or does nothing if none is found.
 */
package app.reminders

import core.LazyInitializer
import core.product.Product

class RemindersComponentBundle(
    private val product: Product
): LazyInitializer<RemindersComponent>() {
    override fun run(component: RemindersComponent) {
        RemindersModule.findActionComponent(product)
            ?.let { it.actionRegistry.register(component.getReminderActionProvider()) }
    }
}
