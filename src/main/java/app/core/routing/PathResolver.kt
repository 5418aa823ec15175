package app.core.routing

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.config.InterstitialConfig
import app.core.routing.result.ServiceResult
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.util.Logger
import core.AppComponent

/**
 * Turns a navigation path (such as "/settings" or "/schedule?day=2") into the fragment that shows
 * it, with the factory registered for the path, or else for its first segment ("/schedule" for
 * "/schedule/3").
 *
 * @param factories the screen factories by path, e.g. "/search" to the search screen's factory
 * @param notFound makes the screen that [resolve] gives for a path that no factory takes; without
 * it such a path fails
 */
class PathResolver @JvmOverloads constructor(
    private val factories: Map<String, MessageArguments.FragmentFactory>,
    private val notFound: MessageArguments.FragmentFactory? = null
) : AppComponent {

    /**
     * A link with a "video_url" (while video interstitials are on) or an "interstitial" picture
     * opens its interstitial first, which then opens the link's path.
     *
     * @return the fragment for the navigation, its "navigation" argument set to the navigation's
     * link, or null when no factory takes its path
     */
    fun createFragment(arguments: MessageArguments): Fragment? {
        val factory = (if (arguments.videoUrl != null && InterstitialConfig.isVideoEnabled()) Screens.interstitialVideo else null)
            ?: (if (arguments.picture != null) Screens.interstitial else null)
            ?: findFactory(arguments.path) ?: return null
        return factory.createFragment(arguments)?.also { fragment ->
            fragment.arguments = (fragment.arguments ?: Bundle()).apply { putParcelable(NAVIGATION, arguments.navigation) }
        }
    }

    /**
     * Resolves [path] and calls [callback] once, on the main thread: on success its data holds the
     * "fragment" and the "rawPath" it was made for; a path that no factory takes gives the
     * not-found screen, or fails when there is none.
     *
     * @param context the caller's values, such as "currentActivity"; not read by the screen
     * factories
     */
    fun resolve(path: String, context: Map<String, Any?>, callback: (ServiceResult) -> Unit) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // screens are made, and their result used, on the main thread
            Handler(Looper.getMainLooper()).post { resolve(path, context, callback) }
            return
        }
        val fragment = try {
            createFragment(MessageArguments(Uri.parse(path)))
        } catch (e: RuntimeException) {
            Logger.warn(TAG, "Could not create the screen for $path", e)
            null
        } ?: notFound?.let { factory ->
            Logger.warn(TAG, "No screen for $path")
            factory.createFragment(MessageArguments(Uri.parse(path)))
        }
        if (fragment == null) {
            callback(ServiceResult(ServiceResult.Status.FAILURE))
        } else {
            callback(ServiceResult(ServiceResult.Status.SUCCESS, mapOf(FRAGMENT to fragment, RAW_PATH to path)))
        }
    }

    private fun findFactory(path: String?): MessageArguments.FragmentFactory? {
        if (path.isNullOrEmpty()) {
            return null
        }
        factories[path]?.let { return it }
        val segment = Uri.parse(path).pathSegments.firstOrNull() ?: return null
        return factories["/$segment"]
    }

    companion object {
        private const val TAG = "PathResolver"

        /** The key of the resolved fragment in a result's data. */
        const val FRAGMENT = "fragment"

        /** The key of the path that was resolved in a result's data. */
        const val RAW_PATH = "rawPath"

        /** The argument of a created fragment that holds its navigation's link (a Uri). */
        const val NAVIGATION = "navigation"
    }
}
