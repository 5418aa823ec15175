/*
 * Read-only switches and values for the recommendations feature. The API client is built from
 * them, and the component exposes them to the rest of the feature.
 */
package recommendations.app

import com.pritelor.library.feature.recommendations.app.domain.HiddenType

interface RecommendationsSettings {

    public val isLocalEnabled: Boolean

    public val isScheduled: Boolean

    public val isRemoteEnabled: Boolean

    public val attributes: Map<String, String>

    public val objectIds: List<String>

    public val hiddenTypes: Set<HiddenType>

    public val cacheExpiryMillis: Long

    public val lastSyncTime: Long

    public val isSyncEnabled: Boolean

}
