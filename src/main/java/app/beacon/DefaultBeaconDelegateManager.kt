/*
 * Manages a set of beacon delegates behind one enable switch kept in a global preference. Services
 * are registered with addService and then queried together: the feature counts as available only
 * if the stored flag is on, the app config allows beacons, at least one service reports itself
 * available and, where any service needs it, Bluetooth is on. setUserEnabled runs the user-facing
 * flow, asking first for Bluetooth and then for location settings before calling enable. enable
 * merges every service's visit stream into one subject that feeds the controller, and disable
 * tears those subscriptions down.
 */
package app.beacon

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.location.LocationManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.beacon.visit.BeaconVisit
import app.config.AppConfig
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import com.selbero.azimov.contract.BooleanCallback
import com.selbero.azimov.game.GameAnalyticsEvent
import com.selbero.azimov.game.GameApi
import com.selbero.azimov.model.PrefsGlobal
import com.selbero.azimov.permission.PermissionHelper
import com.selbero.azimov.util.AdvertisingUtils
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.message.MessageBuilder
import com.selbero.azimov.util.message.Snackbars
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

class DefaultBeaconDelegateManager(
    private val beaconController: BeaconController
) : BeaconDelegateManager {

    /**
     * Guarded by synchronized blocks in most methods; a HashSet, so adding the same delegate twice
     * keeps one entry.
     */
    private val services: MutableSet<BeaconDelegate> = HashSet()
    /**
     * Single funnel for visits from every service, so the controller needs only one subscription
     * however many services run.
     */
    private val visitSubject = PublishSubject.create<BeaconVisit>()
    /**
     * Holds the controller's subscription to visitSubject; null or disposed means enable must
     * subscribe again.
     */
    private var disposable: Disposable? = null
    /**
     * Holds one subscription per started service; disable clears it so later enable calls can add
     * to it again.
     */
    private val disposables = CompositeDisposable()

    init {
        // Set feature to disabled unless we already have the location permission
        if (!PermissionHelper(android.Manifest.permission.ACCESS_FINE_LOCATION).isGranted) {
            // With the flag forced off here, isFeatureEnabled and hasAvailableService return false
            // until setUserEnabled stores true.
            PrefsGlobal.getInstance().putBoolean(DefaultBeaconDelegateManager.PREF_KEY_ENABLED, false);
        }
    }

    override fun addService(service: BeaconDelegate) {
        synchronized(services) {
            services.add(service)
        }
    }

    override fun isFeatureEnabled(): Boolean {
        return PrefsGlobal.getInstance().getBoolean(PREF_KEY_ENABLED, false)
    }

    /**
     * The result is an OR across all services, so it is false when the config switch is off or no
     * service was added. Example: three services reporting false, true, false give true.
     */
    override fun isUserEnabled(): Boolean {
        synchronized(services) {
            var enabled = false
            if (AppConfig.getBeaconAllEnable()) {
                for (service in services) {
                    enabled = enabled or service.isAvailable()
                }
            }
            return enabled
        }
    }

    /**
     * Bluetooth state only matters when some registered service requires it; with none requiring
     * it, the first term is true regardless of the adapter.
     */
    override fun hasAvailableService(): Boolean {
        return (!isAnyServiceRequireBluetooth() || AdvertisingUtils.isBluetoothEnabled()) &&
                isFeatureEnabled() && isUserEnabled()
    }

    private fun isAnyServiceRequireBluetooth(): Boolean {
        synchronized(services) {
            for (service in services) {
                if (service.requiresBluetooth()) {
                    return true
                }
            }
        }
        return false
    }

    private fun isAnyServiceRequireGPS(): Boolean {
        synchronized(services) {
            for (service in services) {
                if (service.requiresGps()) {
                    return true
                }
            }
        }
        return false
    }

    override fun enable() {
        // Skips re-subscribing when a live controller subscription exists, so repeated enable
        // calls do not deliver each visit twice to the controller.
        if (disposable == null || disposable!!.isDisposed) {
            disposable = visitSubject
                .subscribeOn(Schedulers.computation())
                .subscribe { beaconController.onBeaconVisit(it) }
        }
        synchronized(services) {
            for (service in services) {
                // Services that report isRunning are skipped, so only idle ones get a new visits
                // subscription.
                if (!service.isRunning) {
                    disposables.add(service
                        .visits()
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(
                            { visit -> visitSubject.onNext(visit) },
                            LogErrorConsumer.instance))
                }
            }
        }
        // Send a Game event
        GameApi.getInstance().logEvent(GameAnalyticsEvent.ENABLE_BLUETOOTH)
    }

    override fun disable() {
        disposable?.dispose()
        for (service in services) {
            service.stop()
        }
        // clear, unlike dispose, disposes the held subscriptions but leaves the composite usable
        // for the next enable.
        disposables.clear()
    }

    override fun setUserEnabled(activity: ComponentActivity?,
                                enabled: Boolean,
                                enabledListener: BeaconDelegateManager.EnabledListener?) {
        // The request is ANDed with current availability. Example: enabled=true while no service
        // is available gives false, so the disable branch runs.
        val enabled = isUserEnabled() && enabled

        // Stores the outcome and notifies the listener, so the preference always matches the last
        // value reported.
        fun setEnabled(enable: Boolean) {
            PrefsGlobal.getInstance().putBoolean(PREF_KEY_ENABLED, enable)
            enabledListener?.onEnabledChanged(enable)
        }

        if (enabled) {
            if (activity != null) {
                val weakActivity = WeakReference<Activity>(activity)

                // Launched in the activity's lifecycle scope, so the flow is abandoned if that
                // activity is destroyed before the prompts finish.
                activity.lifecycleScope.launch {
                    // Bluetooth is asked for first and GPS only after it returns; GPS is still
                    // prompted even if Bluetooth was refused.
                    val isBtEnabled = enableBluetooth()
                    val isGpsEnabled = enableGps(weakActivity)

                    if (isBtEnabled && isGpsEnabled) {
                        enable()
                        setEnabled(true)
                    }
                    else {
                        setEnabled(false)
                    }
                }
            }
            else {
                // Without an activity no prompt can be shown, so the request is recorded as
                // disabled.
                setEnabled(false)
            }
        }
        else {
            disable()
            setEnabled(enabled)
        }
    }

    private suspend fun enableBluetooth(): Boolean = suspendCoroutine { continuation ->
        if (isAnyServiceRequireBluetooth() && !AdvertisingUtils.isBluetoothEnabled()) {
            // Let the user know something is happening
            Snackbars
                .appDefault()
                .setTextResource(R.string.beacon_enabling_bluetooth)
                .setDurationLevel(MessageBuilder.Duration.SHORT)
                .show()

            AdvertisingUtils.requestBluetoothEnable(object : BooleanCallback {
                override fun onResult(enabled: Boolean?) {
                    // A null result from the callback is treated as refusal.
                    continuation.resume(enabled != null && enabled)
                }
            })
        }
        else {
            // Nothing to enable: either no service needs Bluetooth or it is already on.
            continuation.resume(true)
        }
    }

    private suspend fun enableGps(reference: WeakReference<Activity>): Boolean = suspendCoroutine { continuation ->
        val locationManager = Controller.getAppContext().getSystemService(
            Context.LOCATION_SERVICE) as? LocationManager ?: run {
            // Without a LocationManager the state cannot be checked, so GPS is not allowed to
            // block enabling.
            continuation.resume(true)
            return@suspendCoroutine
        }

        val isEnabled =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                locationManager.isLocationEnabled
            }
            else {
                // Before Android P the location on/off state is inferred from providers; either
                // the GPS or the network provider being on counts as enabled.
                SafeProviderCheck.instance.isProviderEnabledSafe(
                    locationManager, LocationManager.GPS_PROVIDER) ||
                        SafeProviderCheck.instance.isProviderEnabledSafe(
                            locationManager, LocationManager.NETWORK_PROVIDER)
            }

        if (isAnyServiceRequireGPS() && !isEnabled) {
            // Let the user know something is happening
            Snackbars
                .appDefault()
                .setTextResource(R.string.beacon_enabling_gps)
                .setDurationLevel(MessageBuilder.Duration.SHORT)
                .show()

            val request = LocationSettingsRequest.Builder().run {
                addLocationRequest(LocationRequest())
                build()
            }

            // Falls back to the application context if the activity was collected, so the settings
            // check still runs.
            val context = reference.get() ?: Controller.getAppContext()
            val result = LocationServices.getSettingsClient(context).checkLocationSettings(request)

            result.addOnCanceledListener(object : OnCanceledListener {
                override fun onCanceled() {
                    // Cancellation is treated as success, so the enable flow continues.
                    continuation.resume(true)
                }
            })

            result.addOnSuccessListener(object : OnSuccessListener<LocationSettingsResponse> {
                override fun onSuccess(locationSettingsResponse: LocationSettingsResponse?) {
                    continuation.resume(true)
                }
            })

            result.addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    val activity = reference.get()

                    // Ask the user to resolve the location settings directly.
                    if (e is ResolvableApiException && activity != null) {
                        try {
                            // Request code 0 is passed; the user's answer to the dialog is not
                            // awaited here.
                            e.startResolutionForResult(activity, 0)

                            // We have a chance of success still
                            continuation.resume(true)
                        }
                        catch (sendEx: IntentSender.SendIntentException) {
                            continuation.resume(false)
                        }
                    }
                    else {
                        Logger.d(TAG, "Error enabling GPS for beacons", e)
                        // Non-resolvable failures, or a resolvable one with no live activity, end
                        // the flow as disabled.
                        continuation.resume(false)
                    }
                }
            })
        }
        else {
            continuation.resume(true)
        }
    }

    /**
     * Wraps isProviderEnabled so any exception it throws reads as a disabled provider instead of
     * escaping the coroutine.
     */
    private class SafeProviderCheck private constructor() {
        fun isProviderEnabledSafe(locationManager: LocationManager, provider:String): Boolean {
            return try {
                locationManager.isProviderEnabled(provider)
            } catch (ex:Exception) {
                false
            }
        }
        companion object {
            val instance = SafeProviderCheck()
        }
    }

    /**
     * Used as the onError handler for service visit streams, so errors are logged rather than
     * passed to RxJava's global error handler.
     */
    private class LogErrorConsumer : Consumer<Throwable> {
        companion object {
            val instance = LogErrorConsumer()
        }

        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            Logger.e(TAG, throwable.message)
        }
    }

    companion object {
        private const val TAG = "DefaultBeaconDelegateManager"
        /**
         * Holds the last value stored by setUserEnabled or by the init block.
         */
        private const val PREF_KEY_ENABLED = "com.pritelor.beacon.PREF_KEY_ENABLED"
    }
}
