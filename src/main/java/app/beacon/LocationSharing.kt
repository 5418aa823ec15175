package app.beacon

import androidx.activity.ComponentActivity

/**
 * The user's location sharing setting as the settings screen shows it: the beacon feature of the
 * [BeaconDelegateManager] under the settings' names.
 */
class LocationSharing(private val delegateManager: BeaconDelegateManager) {

    /** The stored choice. */
    fun isEnabled(): Boolean = delegateManager.isFeatureEnabled()

    /** True when a beacon service can be switched on, so the setting is worth showing. */
    fun isAvailable(): Boolean = delegateManager.isUserEnabled()

    /** Switches sharing on or off; the listener gets the outcome. */
    fun setEnabled(activity: ComponentActivity?,
                   enabled: Boolean,
                   listener: BeaconDelegateManager.EnabledListener?) {
        delegateManager.setUserEnabled(activity, enabled, listener)
    }
}
