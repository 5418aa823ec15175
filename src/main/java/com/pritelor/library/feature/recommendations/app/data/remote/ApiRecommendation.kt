package com.pritelor.library.feature.recommendations.app.data.remote

import recommendations.app.data.RecommendationObjectType

/**
 * One recommendation as a recommendations API gives it: the recommended object's local serial and
 * type, the kind of recommendation ("connection"...), the phrase that says why, and the serials
 * it rests on (may be absent).
 */
interface ApiRecommendation {
    val objectId: String
    val objectType: RecommendationObjectType
    val recommendationType: String
    val recommendationPhrase: String?
    val recommendationSerials: Collection<String>?
}
