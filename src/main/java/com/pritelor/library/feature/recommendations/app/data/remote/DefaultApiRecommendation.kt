/*
 * Data-class implementation of ApiRecommendation for one recommended object; ObjectType here
 * aliases RecommendationObjectType, and the phrase and serials may be null.
 */
package com.pritelor.library.feature.recommendations.app.data.remote

import recommendations.app.data.RecommendationObjectType as ObjectType

data class DefaultApiRecommendation(
        override val objectId: String,
        override val objectType: ObjectType,
        override val recommendationType: String,
        override val recommendationPhrase: String?,
        override val recommendationSerials: Collection<String>?) : ApiRecommendation
