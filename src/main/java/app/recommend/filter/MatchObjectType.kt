package app.recommend.filter

import recommendations.app.data.RecommendationObjectType

/**
 * The kind of object a recommendations screen or section asks for: its short object type ("a",
 * "e", "et", "v") and its subtype (null: any).
 */
data class MatchObjectType @JvmOverloads constructor(val type: String, val subtype: String? = null) {

    /** As the recommendations repository names it. */
    fun toRecommendationObjectType(): RecommendationObjectType = RecommendationObjectType(type, subtype)
}
