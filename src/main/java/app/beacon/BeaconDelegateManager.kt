package app.beacon

import androidx.activity.ComponentActivity

/**
 * Keeps the app's beacon services and switches them on and off together: the feature is on when
 * the user switched it on (stored) and at least one service is available.
 */
interface BeaconDelegateManager {

    fun addService(service: BeaconDelegate)

    /** The user's stored choice. */
    fun isFeatureEnabled(): Boolean

    /** True when the user may switch the feature on: a registered service is available. */
    fun isUserEnabled(): Boolean

    /** True when the feature is on and its services can run now. */
    fun hasAvailableService(): Boolean

    /** Starts delivering the services' visits. */
    fun enable()

    /** Stops the services. */
    fun disable()

    /**
     * Switches the feature on (asking for Bluetooth and location to be turned on from the
     * activity) or off, stores the outcome and tells it to the listener.
     */
    fun setUserEnabled(activity: ComponentActivity?,
                       enabled: Boolean,
                       enabledListener: EnabledListener?)

    fun interface EnabledListener {
        fun onEnabledChanged(enabled: Boolean)
    }
}
