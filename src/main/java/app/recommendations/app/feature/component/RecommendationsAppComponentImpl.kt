/*
 * The settings and the API registry are made together with the component. The repository and the
 * filtered use case are built on first use, so the user database and the preferences are only
 * reached then. Both the filtered use case and the sync go through that one repository.
 */
package app.recommendations.app.feature.component

import app.recommend.filter.FilteredRecommendationsUseCase
import app.recommendations.local.DatabaseRecommendationsLocalStore
import app.recommendations.local.RecommendationsTable
import app.schedule.sql.ScheduleDatabaseSource
import com.pritelor.library.feature.recommendations.app.data.remote.RecommendationsApiRegistry
import com.pritelor.library.feature.recommendations.app.domain.ScheduleUseCase
import com.pritelor.library.feature.recommendations.app.domain.SyncParams
import com.pritelor.library.feature.recommendations.app.domain.SyncUseCase
import com.pritelor.library.feature.recommendations.app.domain.SyncWorker
import com.selbero.azimov.Controller
import com.selbero.azimov.contract.PrefStore
import com.selbero.azimov.model.AppPreferences
import com.selbero.azimov.model.user.UserData
import core.product.Product
import io.reactivex.Completable
import io.reactivex.Observable
import recommendations.app.RecommendationsAppComponent
import recommendations.app.RecommendationsSettings
import recommendations.app.data.DefaultRecommendationsRepository
import recommendations.app.data.RecommendationsRepository

/**
 * The recommendations feature's component: the APIs by provider (the lazy initializer registers
 * them), the repository over them and the user database's recommendations table, and the use
 * cases the screens and sections call.
 */
class RecommendationsAppComponentImpl(private val product: Product) : RecommendationsAppComponent {

    /**
     * The filtered use case and the sync both read this one instance, and every value it gives is
     * read live.
     */
    override val settings: RecommendationsSettings = DefaultRecommendationsSettings()

    /**
     * The repository below is built over this same registry instance.
     */
    override val apiRegistry = RecommendationsApiRegistry()

    /**
     * Built once, on the first access by the filtered use case or by the sync.
     */
    override val dataComponent: RecommendationsRepository by lazy {
        // The database is fetched inside fromCallable, and its recommendations table is created
        // there. Both happen at each subscription, not when the repository is made. The
        // preferences file "recommendations" is likewise opened only when subscribed to.
        DefaultRecommendationsRepository(apiRegistry,
            DatabaseRecommendationsLocalStore(
                Observable.fromCallable { UserData.getInstance().database.also { RecommendationsTable.create(it) } },
                ScheduleDatabaseSource()),
            Observable.fromCallable<PrefStore> { AppPreferences.getInstance(Controller.getAppContext(), "recommendations") })
    }

    /**
     * Lazy because it needs the repository, and it shares the settings instance above.
     */
    override val recommendationStore: FilteredRecommendationsUseCase by lazy { FilteredRecommendationsUseCase(dataComponent, settings) }

    /** Fetches the default provider's recommendations of the configured object types ("type" or "type:subtype"). */
    override val syncUseCase: SyncUseCase = object : SyncUseCase {
        // A setting entry "a:speaker" becomes type "a" with subtype "speaker", and "a" alone gets
        // subtype null. ignoreElements drops the fetched lists, so the Completable just ends or
        // fails as the fetch does.
        override fun sync(params: SyncParams): Completable = dataComponent.getRecommendationsRemote(null,
            settings.objectIds.map { recommendations.app.data.RecommendationObjectType(it.substringBefore(":"), it.substringAfter(":", "").ifEmpty { null }) })
            .ignoreElements()
    }

    /**
     * These two objects add no members and keep whatever their interfaces give by default.
     */
    override val scheduleUseCase: ScheduleUseCase = object : ScheduleUseCase {}

    override val syncWorker: SyncWorker = object : SyncWorker {}
}
