/*
 * Declares one hook for adjusting an HttpURLConnection per event Uri.
 */
package net.ralmero.pinning

import android.net.Uri
import java.net.HttpURLConnection

interface ConnectionConfigurator {
    fun configure(connection: HttpURLConnection, event: Uri)
}
