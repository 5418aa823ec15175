/*
 * Sets up a BeaconComponent when it is first needed. It runs the configurable init block on the
 * component's delegate manager, then builds an update use case from the product's AppInfoProvider,
 * applies it once and adds it as an AppIdentity listener.
 */
package app.beacon

import core.LazyInitializer
import core.product.AppInfoProvider
import core.product.Product
import com.selbero.azimov.model.AppIdentity

open class BeaconComponentLazyInit(private val product: Product,
                                   private val init: BeaconDelegateManager.() -> Unit = {})
    : LazyInitializer<BeaconComponent>() {

    // Assigned only inside run, so reading it before run throws
    // UninitializedPropertyAccessException.
    lateinit var updateUseCase: BeaconDataUpdateUseCase

    override fun run(component: BeaconComponent) {
        initBeaconDelegates(component.delegateManager)

        val appInfoProvider = product[AppInfoProvider::class.java]

        updateUseCase = BeaconDataUpdateUseCase(component, appInfoProvider)
        updateUseCase.update()

        AppIdentity.addListener(updateUseCase)
    }

    open fun initBeaconDelegates(beaconDelegateManager: BeaconDelegateManager) {
        beaconDelegateManager.init()
    }

}
