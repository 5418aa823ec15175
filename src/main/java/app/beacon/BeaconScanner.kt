package app.beacon

/**
 * The beacon scan as the around-me screen's switch turns it: on while the feature is on and the
 * radio scans; turning it on starts the beacon services' visits, turning it off stops them.
 */
class BeaconScanner(private val delegateManager: BeaconDelegateManager,
                    private val radio: BeaconDelegate) {

    fun isEnabled(): Boolean = delegateManager.isFeatureEnabled() && radio.isRunning

    fun startScan() = delegateManager.enable()

    fun stopScan() = delegateManager.disable()
}
