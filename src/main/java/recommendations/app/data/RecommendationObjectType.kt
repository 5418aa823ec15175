package recommendations.app.data

/**
 * The kind of object a recommendation points at: its object type and, when the type has them, its
 * subtype (null or blank means any subtype). Equal when type and subtype are equal.
 */
data class RecommendationObjectType(
        val type: String,
        val subtype: String?
)
