/*
 * Supplies recommendation extra data for a list of schedule object ids. getExtraData asks the
 * optional use case for recommendations and maps each emitted list through ExtraDataMapper, which
 * gives every requested id one entry under the "recommendation" key. Without a use case, it emits
 * one empty list.
 */
package feature.recommendations

import core.model.ObjectIdentifier
import app.schedule.api.domain.ExtraDataSource
import app.schedule.api.domain.ScheduleRecommendationsUseCase
import app.schedule.api.domain.model.ExtraData
import app.schedule.api.domain.model.ScheduleRecommendation
import io.reactivex.Observable
import io.reactivex.functions.Function

class RecommendationsExtraDataSource(
		private val recommendationsUseCase: ScheduleRecommendationsUseCase?
) : ExtraDataSource {


	companion object {
		private const val EXTRA_DATA_KEY = "recommendation"
	}


	override fun getExtraData(ids: List<ObjectIdentifier>): Observable<List<ExtraData>> {
		return recommendationsUseCase
				?.getRecommendations(ids)
				?.map(ExtraDataMapper(ids))
				?: Observable.just<List<ExtraData>>(emptyList())
	}

	private class ExtraDataMapper(val ids: List<ObjectIdentifier>) : Function<List<ScheduleRecommendation>, List<ExtraData>> {
		override fun apply(recommendations: List<ScheduleRecommendation>): List<ExtraData> {
			val extraDataList = ArrayList<ExtraData>(ids.size)
			// The output keeps the order and size of ids. An id with no match still gets an entry,
			// with a null recommendation. If several recommendations share an id, the first one
			// wins.
			for (id in ids) {
				val recommendation = recommendations.firstOrNull { it.id == id }
				extraDataList.add(ExtraData(id, EXTRA_DATA_KEY, recommendation))
			}
			return extraDataList
		}

	}


}
