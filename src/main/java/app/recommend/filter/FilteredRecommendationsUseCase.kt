package app.recommend.filter

import io.reactivex.Observable
import recommendations.app.RecommendationsSettings
import recommendations.app.data.Recommendation
import recommendations.app.data.RecommendationsRepository

/**
 * The recommendations of a request from the repository: the server's in remote mode, the ones
 * kept on the device otherwise (the request's mode, else remote when the settings enable it), as
 * matches narrowed to the filter's object ids.
 */
class FilteredRecommendationsUseCase(
    private val repository: RecommendationsRepository,
    private val settings: RecommendationsSettings,
) {

    fun execute(request: RecommendationsRequest): Observable<RecommendationsResult> {
        val remoteMode = request.filter.remoteMode ?: settings.isRemoteEnabled
        val types = request.objectTypes.map { it.toRecommendationObjectType() }
        val recommendations = if (remoteMode) {
            repository.getRecommendationsRemote(request.source, types)
        } else {
            repository.getRecommendationsLocal(request.source, types)
        }
        val ids = request.filter.objectIds
        return recommendations.map { list ->
            RecommendationsResult(
                list.filter { ids == null || ids.contains(it.objectId) }.map(::toMatch),
                remoteMode,
                settings.isRemoteEnabled && settings.isLocalEnabled,
            )
        }
    }

    private fun toMatch(recommendation: Recommendation) = MatchData(
        recommendation.objectId,
        MatchObjectType(recommendation.objectType.type, recommendation.objectType.subtype),
        recommendation.recommendationType,
        recommendation.recommendationPhrase,
    )
}
