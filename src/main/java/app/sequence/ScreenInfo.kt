/*
 * Describes a screen. Its Activity is held weakly and may already be gone.
 */
package app.sequence

import android.app.Activity
import java.lang.ref.WeakReference

interface ScreenInfo {
    val name: String
    val path: String
    val title: String?
    val params: Map<String, Any?>?
    val activity: WeakReference<Activity>
}
