package app.beacon

import com.selbero.azimov.util.AdvertisingUtils

/**
 * Tells the state of the device's Bluetooth, which beacon scanning needs.
 */
class BluetoothMonitor {

    /** False on a device without Bluetooth. */
    fun isBluetoothEnabled(): Boolean = AdvertisingUtils.isBluetoothEnabled()
}
