/*
 * Describes a search as the action "search.v1" with keyword, type, result count and a combined
 * value.
 */
package app.search.analytics

import app.sequence.AnalyticsPayload

class SearchAnalyticsData(
    private val searchKeyword: String,
    private val searchType: String,
    private val resultCount: Int
) : AnalyticsPayload {

    override val params: Map<String, Any>?
        get() = mapOf(
            "search" to "$searchType: $searchKeyword",
            "keyword" to searchKeyword,
            "search_type" to searchType,
            "search_result" to resultCount
        )

    override val name: String get() {
        return "search.v1"
    }
}
