package analytics.segment

import com.segment.analytics.ConnectionFactory
import com.selbero.azimov.Settings
import java.net.HttpURLConnection

/**
 * Segment's connections, sent to the analytics host that the setting "analytics_host" names
 * (scheme, host and port, e.g. http://127.0.0.1:8091) in place of Segment's own hosts, path and
 * query kept. Without the setting Segment's hosts are used.
 */
class SegmentConnectionFactory : ConnectionFactory() {

    override fun openConnection(url: String): HttpURLConnection {
        val host = Settings.getStringOr("analytics_host", "")?.trimEnd('/').orEmpty()
        if (host.isEmpty()) {
            return super.openConnection(url)
        }
        val uri = java.net.URI(url)
        return super.openConnection(host + uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: ""))
    }
}
