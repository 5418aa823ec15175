package platform.modules.core.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * The location permission that location sharing (beacons) needs: [request] asks for it from a
 * screen, and [onRequestResult] reads the answer of that request.
 */
class LocationSharingPermission {

    /** True when the permission is held; else asks for it (the answer comes to [onRequestResult]). */
    fun request(fragment: Fragment): Boolean {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        fragment.requestPermissions(arrayOf(PERMISSION), REQUEST_CODE)
        return false
    }

    /** Whether the permission was granted, or null when the answer is to another request. */
    fun onRequestResult(context: Context, requestCode: Int, grantResults: IntArray): Boolean? {
        if (requestCode != REQUEST_CODE) {
            return null
        }
        return grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }

    companion object {
        private const val PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION
        private const val REQUEST_CODE = 2
    }
}
