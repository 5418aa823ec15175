/*
 * Combines filtered API recommendation matches with object identifiers from the local
 * recommendations repository into schedule recommendations. getRecommendations sends the ids as an
 * object-id filter to the API use case and the same ids to the repository, pairs the latest
 * emission of each, and converts every pair through ScheduleRecommendationMapper. Errors are
 * logged with TAG and then swallowed, so subscribers see completion instead of an error.
 */
package app.schedule.recommendations

import app.recommend.filter.FilteredRecommendationsUseCase
import app.recommend.filter.MatchObjectType
import app.recommend.filter.RecommendationFilter
import app.recommend.filter.RecommendationsRequest
import app.recommend.filter.RecommendationsResult
import app.schedule.api.domain.ScheduleRecommendationsUseCase
import app.schedule.api.domain.model.ScheduleRecommendation
import com.selbero.azimov.util.Logger
import core.model.ObjectIdentifier
import core.model.ObjectTypes
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.Observables
import recommendations.app.data.RecommendationsRepository

/**
 * Default [ScheduleRecommendationsUseCase] implementation.
 * Merges the API recommendations with the object identifiers from the recommendations repository.
 *
 * @param recommendationsUseCase the use case to fetch API recommendations
 */
class DefaultScheduleRecommendationsUseCase(private val recommendationsUseCase: FilteredRecommendationsUseCase,
                                            private val recommendationsRepository: RecommendationsRepository) : ScheduleRecommendationsUseCase {
  override fun getRecommendations(ids: List<ObjectIdentifier>): Observable<List<ScheduleRecommendation>> {
    val types = listOf(MatchObjectType("e"))
    val recommendationFilter = RecommendationFilter(null, objectIds = ids.map { it.id })
    // combineLatest emits only after both sources have emitted once, then again whenever either
    // emits, each time rebuilding the full list.
    return Observables.combineLatest(
        recommendationsUseCase.execute(RecommendationsRequest(null, objectTypes = types,
            filter = recommendationFilter, debug = false)),
        recommendationsRepository.getSessionObjects(ids.map { it.id })).map(ScheduleRecommendationMapper)
      .doOnError(RecommendationErrorLogger)
      .onErrorResumeNext(Observable.empty())
  }

  companion object {
    private const val TAG = "DefaultScheduleRecommendationsUseCase"
  }

  private object ScheduleRecommendationMapper : Function<Pair<RecommendationsResult, Map<String, ObjectIdentifier>>, List<ScheduleRecommendation>> {
    override fun apply(resultPair: Pair<RecommendationsResult, Map<String, ObjectIdentifier>>)
        : List<ScheduleRecommendation> {
      val result = resultPair.first
      val objectIdentifierMap = resultPair.second

      val responses = ArrayList<ScheduleRecommendation>(result.matches.size)

      // Output keeps the API match order; a match whose id has no repository entry falls back to
      // an EVENT identifier with the same id, e.g. match id "x" absent from the map gives
      // ObjectIdentifier(EVENT, "x").
      for (match in result.matches) {
        var objectIdentifer = objectIdentifierMap[match.id]
        if (objectIdentifer == null) {
          objectIdentifer = ObjectIdentifier(ObjectTypes.EVENT, match.id)
        }
        responses.add(ScheduleRecommendation(objectIdentifer, match.title, match.subtitle, match.kind))
      }

      return responses
    }
  }

  /**
   * Runs before onErrorResumeNext replaces the failing stream with an empty one, so this log line
   * is the only trace of the error.
   */
  private object RecommendationErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
      Logger.error(TAG, "Error returned from recommendations API: $throwable")
    }
  }
}
