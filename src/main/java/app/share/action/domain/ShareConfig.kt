/*
 * Reads the share switches from Settings, falling back to defaults when they are unset, and builds
 * a fallback web link for a session. Every method is open, so subclasses can replace any of them.
 */
package app.share.action.domain

import android.net.Uri
import com.selbero.azimov.R
import com.selbero.azimov.Settings

open class ShareConfig {

  open fun isSessionImageWithTextEnabled(): Boolean {
    return Settings.getBoolean("CONFIG_session_share_image_with_text", true)
  }

  open fun isSharePreviewEnabled(): Boolean {
    return Settings.getBoolean("CONFIG_share_preview_enabled", false)
  }

  open fun buildFallbackUrl(eventCode: String, scheme: String, serial: String): String {
    val fallbackUrl = Settings.getStringRes("CONFIG_session_share_fallback_base_url", R.string.CONFIG_session_share_fallback_base_url)
    // Appends event, url_scheme and session_id as query parameters to the configured base URL. For
    // example, base?event=E&url_scheme=S&session_id=N.
    return Uri.parse(fallbackUrl)
        .buildUpon()
        .appendQueryParameter("event", eventCode)
        .appendQueryParameter("url_scheme", scheme)
        .appendQueryParameter("session_id", serial)
        .build().toString()
  }
}
