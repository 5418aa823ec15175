package recommendations.app.data

/**
 * Data class equality compares all five fields, including recommendationIds.
 */
data class Recommendation constructor(
        val objectId: String,
        val objectType: RecommendationObjectType,
        val recommendationType: String,

        /**
         * Recommendation phrase, or null
         */
        val recommendationPhrase: String? = null,

        /**
         * Recommendation IDs, or empty list
         */
        val recommendationIds: List<String> = listOf()
)
