/*
 * Given the created share component, registers its feature factory with the action registry from
 * ActionComponent. Any Throwable during the lookup or registration is logged and swallowed. A
 * missing ActionComponent therefore leaves sharing unregistered without stopping startup.
 */
package app.share2

import app.actions.ActionComponent
import core.LazyInitializer
import core.product.Product
import com.selbero.azimov.util.Logger

/**
 * A [LazyInitializer] for [ShareComponent]
 */
class ShareComponentLazyInit(private val product: Product) : LazyInitializer<ShareComponent>() {

    override fun run(component: ShareComponent) {
        // register the share action with the action registry
        try {
            product.getAppComponent(ActionComponent::class).actionRegistry.register(component.createShareFeatureFactory())
        } catch (t: Throwable) {
            Logger.e(TAG, "Unable to register Share action")
        }
    }

    companion object {
        private const val TAG = "ShareComponentLazyInit"
    }

}
