/*
 * Every property reads the event's settings on each access and caches nothing, so a changed
 * setting shows at the next read.
 */
package app.recommendations.app.feature.component

import com.pritelor.library.feature.recommendations.app.domain.HiddenType
import com.selbero.azimov.Settings
import recommendations.app.RecommendationsSettings

/** The recommendations settings from the event's settings (CONFIG_recommendations_*). */
class DefaultRecommendationsSettings : RecommendationsSettings {

    override val isLocalEnabled: Boolean get() = Settings.getBoolean("CONFIG_recommendations_local_enabled", true)

    override val isScheduled: Boolean get() = Settings.getBoolean("CONFIG_recommendations_scheduled", false)

    override val isRemoteEnabled: Boolean get() = Settings.getBoolean("CONFIG_recommendations_remote_enabled", true)

    /**
     * Each key of the JSON object maps to its value as text. A missing setting gives an empty map.
     */
    override val attributes: Map<String, String>
        get() = Settings.getJsonObjectOr("CONFIG_recommendations_attributes", org.json.JSONObject()).let { json ->
            json.keys().asSequence().associateWith { json.optString(it) }
        }

    override val objectIds: List<String> get() = Settings.getStringArrayOr("CONFIG_recommendations_object_ids", arrayOf()).toList()

    /**
     * An entry "e:keynote" gives type "e" and subtype "keynote". Both "e" and "e:" give subtype
     * null, because the text after a missing or trailing colon is empty.
     */
    override val hiddenTypes: Set<HiddenType>
        get() = Settings.getStringArrayOr("CONFIG_recommendations_hidden_types", arrayOf())
            .map { HiddenType(it.substringBefore(":"), it.substringAfter(":", "").ifEmpty { null }) }.toSet()

    /**
     * Converts minutes to milliseconds, so the default 60 gives 3,600,000. Widening to Long before
     * multiplying keeps large minute counts from overflowing Int.
     */
    override val cacheExpiryMillis: Long get() = Settings.getInteger("CONFIG_recommendations_cache_expiry_minutes", 60).toLong() * 60_000L

    /**
     * Also converts minutes to milliseconds, so the default 0 gives 0.
     */
    override val lastSyncTime: Long get() = Settings.getInteger("CONFIG_recommendations_last_sync_offset_minutes", 0).toLong() * 60_000L

    override val isSyncEnabled: Boolean get() = Settings.getBoolean("CONFIG_recommendations_sync_enabled", false)
}
