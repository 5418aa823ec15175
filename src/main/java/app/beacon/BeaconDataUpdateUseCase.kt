/*
 * Turns the beacon delegates on or off depending on whether a service is available.
 */
package app.beacon

import core.product.AppInfoProvider
import com.selbero.azimov.model.AppIdentity

open class BeaconDataUpdateUseCase(private val beaconComponent: BeaconComponent,
                                   private val appInfoProvider: AppInfoProvider)
    : AppIdentity.Listener {

    override fun update() {
        beaconComponent.delegateManager.let {
            if (it.hasAvailableService()) {
                it.enable()
                // The event id is passed as the app id only on the enabled path, after enable().
                beaconComponent.beaconService.setAppId(appInfoProvider.getEventId())
            } else {
                it.disable()
            }
        }
    }

}
