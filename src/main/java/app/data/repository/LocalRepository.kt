package app.data.repository

import app.schedule.data.source.FallbackDataSource
import app.schedule.data.source.LocalDataSource
import app.schedule.data.source.model.Category
import app.schedule.data.source.model.CategoryLink
import app.schedule.data.source.model.DataExtensionModel
import app.schedule.data.source.model.Session
import app.schedule.data.source.model.SessionsFilter
import core.model.ObjectIdentifier
import io.reactivex.Flowable

/**
 * Delegates to the local data source; all categories come from the optional fallback source.
 */
internal open class LocalRepository(

        protected open val localDataSource: LocalDataSource,
        protected open val fallbackSource: FallbackDataSource? = null
) : Repository {

    /**
     * Passes each call straight to localDataSource. No caching or transformation happens here.
     */
    override fun findCategories(filter: SessionsFilter): Flowable<List<Session>> {
        return localDataSource.findCategories(filter)
    }

    override fun getCategoryLinks(): Flowable<List<CategoryLink>> {
        return localDataSource.getCategoryLinks()
    }

    override fun getEventCategories(): Flowable<List<Session>> {
        return localDataSource.getEventCategories()
    }

    override fun getVenueCategories(): Flowable<List<Session>> {
        return localDataSource.getVenueCategories()
    }

    override fun getVenueLinks(): Flowable<List<CategoryLink>> {
        return localDataSource.getVenueLinks()
    }

    override fun getClosures(): Flowable<List<Category>> {
        return localDataSource.getClosures()
    }

    override fun getClosureLinks(): Flowable<List<Category>> {
        return localDataSource.getClosureLinks()
    }

    /**
     * Keys and ids are forwarded as given. Empty lists are handled by the data source.
     */
    override fun findByKeys(keys: List<String>, ids: List<ObjectIdentifier>): Flowable<List<DataExtensionModel>> {
        return localDataSource.findByKeys(keys, ids)
    }

    override fun getAllCategories(): Flowable<List<Session>> {
        // Without a fallback source this emits a single empty list and completes, instead of
        // erroring or never emitting. Callers therefore always get one value.
        return fallbackSource?.getAllCategories() ?: Flowable.just(emptyList<Session>())
    }

    /**
     * Still suspend, to match the interface, although the body only forwards the call.
     */
    override suspend fun loadAttributes(keys: List<String>): Flowable<Map<String, ObjectIdentifier>> {
        return localDataSource.loadAttributes(keys)
    }
}
