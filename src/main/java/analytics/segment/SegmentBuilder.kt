/*
 * Creates a Segment Analytics client from a context and an API key in the order create(),
 * setApiKey(), then build(), with the setter returning the builder for chaining. build() returns
 * null when no key is set.
 */
package analytics.segment

import android.content.Context
import com.segment.analytics.Analytics
import com.selbero.azimov.services.BackgroundExecutor

open class SegmentBuilder private constructor(
    private val context: Context) {

    /**
     * An empty string means no key is set, and build() then returns null.
     */
    private var apiKey: String = ""

    companion object {
        fun create(context: Context): SegmentBuilder {
            return SegmentBuilder(context)
        }
    }

    open fun setApiKey(key: String?): SegmentBuilder {
        // A null key is stored as "", which makes build() return null.
        apiKey = key ?: ""

        return this
    }

    open fun build(): Analytics? {
        return if (apiKey.isNotEmpty()) {
            // mark attribution as already tracked in this key's preferences
            val sharedPreferences = com.segment.analytics.internal.Utils.getSegmentSharedPreferences(context, apiKey)
            com.segment.analytics.BooleanPreference(sharedPreferences, "tracked_attribution", false)
                .set(true)

            val builder = Analytics.Builder(context, apiKey)
            // The API key also serves as the client's tag.
            builder.tag(apiKey)
            // Network traffic runs on the shared background executor and goes through
            // SegmentConnectionFactory.
            builder.networkExecutor(BackgroundExecutor.getNetworkExecutor())
            builder.connectionFactory(SegmentConnectionFactory())
            builder.build()
        } else {
            null
        }
    }
}
