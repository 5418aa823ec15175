package app.actions

import core.CoreProduct
import core.LazyInitializer
import core.product.Product

/**
 * Readies the action registry on its first use: the feature modules register their action
 * providers (share, registration, reminders...) in their components' lazy initializers, so each
 * app component of the product's modules besides the core one (which holds this registry) is
 * looked up once, which runs them.
 */
class ActionComponentLazyInit(private val product: Product) : LazyInitializer<ActionComponent>() {

    override fun run(component: ActionComponent) {
        product.getModules()
            .filter { it !is CoreProduct }
            .flatMap { module -> module.getAppComponents().orEmpty().map { it.kClass } }
            .forEach { product.get(it) }
    }
}
