package app.recommend.filter

/**
 * A request for recommendations: the provider that gives them ([source], null or blank: the
 * default one), the object types asked for, and the filter applied to the answer.
 */
data class RecommendationsRequest @JvmOverloads constructor(
    val source: String?,
    val objectTypes: List<MatchObjectType>,
    val filter: RecommendationFilter,
    val debug: Boolean = false,
)
