package app.reminders

import com.app.core.ComponentRegistrar
import core.product.Product

class RemindersComponentBundle(
    private val product: Product
): ComponentRegistrar<RemindersComponent>() {
    /**
     * If no ActionComponent resolves, registration is skipped. The lookup has already logged the
     * error.
     */
    override fun registerActionProvider(component: RemindersComponent) {
        RemindersModule.findActionComponent(product)
            ?.let { it.getActionRegistry().registerProvider(component.getReminderActionProvider()) }
    }
}
