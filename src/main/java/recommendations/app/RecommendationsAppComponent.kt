/*
 * Exposes the recommendations feature's shared objects as an AppComponent that other code looks up
 * through Product. The sync helper takes its sync use case from here, and the lazy initializer
 * wires the settings, API registry, filtered store and repository together at start-up.
 */
package recommendations.app

import core.AppComponent
import app.recommend.filter.FilteredRecommendationsUseCase
import com.pritelor.library.feature.recommendations.app.domain.ScheduleUseCase
import com.pritelor.library.feature.recommendations.app.domain.SyncUseCase
import com.pritelor.library.feature.recommendations.app.domain.SyncWorker
import recommendations.app.data.RecommendationsRepository
import com.pritelor.library.feature.recommendations.app.data.remote.RecommendationsApiRegistry

interface RecommendationsAppComponent: AppComponent {

    val dataComponent: RecommendationsRepository

    val settings: RecommendationsSettings

    val apiRegistry: RecommendationsApiRegistry

    val syncUseCase: SyncUseCase

    val scheduleUseCase: ScheduleUseCase

    val recommendationStore: FilteredRecommendationsUseCase

    val syncWorker: SyncWorker

}
