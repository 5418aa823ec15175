package app.beacon

import app.analytics.AnalyticsComponent
import core.AppComponent
import core.product.Product

/**
 * The beacon and location feature: the beacon services (the device's radio, and any that
 * [BeaconComponentLazyInit] adds), the service their visits go to, the venues in range, the scan,
 * the location sharing setting and the Bluetooth state.
 */
class BeaconComponent(private val product: Product) : AppComponent {

    /** The venues whose beacons are in range. */
    val inRangeBeacons = InRangeBeacons()

    /** The venues whose beacons are in range now. */
    fun active(): InRangeBeacons = inRangeBeacons

    /** Receives the visits; told the selected app by [BeaconDataUpdateUseCase]. */
    val beaconService by lazy {
        BeaconService(product.getAppComponent(AnalyticsComponent::class.java).create(), inRangeBeacons)
    }

    /** The device's beacon radio. */
    val radio = RadioBeaconDelegate()

    val delegateManager: BeaconDelegateManager by lazy {
        DefaultBeaconDelegateManager(beaconService).apply { addService(radio) }
    }

    val scanner by lazy { BeaconScanner(delegateManager, radio) }

    val locationSharing by lazy { LocationSharing(delegateManager) }

    /** The location sharing setting (on: the around-me tab shows). */
    fun getSettings(): LocationSharing = locationSharing

    val bluetoothMonitor = BluetoothMonitor()
}
