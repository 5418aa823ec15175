package app.sequence

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * getActivity returns a WeakReference, so holding a ScreenInfo does not keep the Activity alive,
 * and its get() may return null.
 */
interface ScreenInfo {
    fun getName(): String
    fun getPath(): String
    fun getTitle(): String
    fun getParams(): Map<String, Any>?
    fun getActivity(): WeakReference<Activity>
}
