package app.beacon

import core.AppComponent
import core.product.Product

/**
 * The beacon and location feature: the beacon services (added by [BeaconComponentLazyInit]), the
 * service their visits go to, the location sharing setting and the Bluetooth state.
 */
class BeaconComponent(private val product: Product) : AppComponent {

    /** Receives the visits; told the selected app by [BeaconDataUpdateUseCase]. */
    val beaconService = BeaconService()

    val delegateManager: BeaconDelegateManager = DefaultBeaconDelegateManager(beaconService)

    val locationSharing = LocationSharing(delegateManager)

    val bluetoothMonitor = BluetoothMonitor()
}
