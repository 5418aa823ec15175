/*
 * Implements Repository by forwarding every query except getAllCategories to the LocalDataSource,
 * one source call per method, with arguments passed on unchanged. getAllCategories alone reads the
 * optional JalleTroDataSource. Results are the sources' Flowables returned as built, so emission
 * timing and threading belong to the sources. Because the class and both properties are open, a
 * subclass can replace either source.
 */
package app.data.repository

import app.schedule.api.data.JalleTroDataSource
import app.schedule.api.data.LocalDataSource
import app.schedule.api.data.model.Category
import app.schedule.api.data.model.CategoryLink
import app.schedule.api.data.model.DataExtensionModel
import app.schedule.api.data.model.Session
import app.schedule.api.data.model.SessionsFilter
import core.model.ObjectIdentifier
import io.reactivex.Flowable

/**
 * Delegates to the local data source; all categories come from the optional fallback source.
 */
open class LocalRepository(

        protected open val localDataSource: LocalDataSource,
        protected open val fallbackSource: JalleTroDataSource? = null
) : Repository {

    /**
     * Returns sessions selected by the filter, not categories.
     */
    override fun findCategories(filter: SessionsFilter): Flowable<List<Session>> {
        return localDataSource.getFilteredSessions(filter)
    }

    override fun getCategoryLinks(): Flowable<List<CategoryLink>> {
        return localDataSource.getAllSessionCategoryLinks()
    }

    override fun getEventCategories(): Flowable<List<Session>> {
        return localDataSource.getAllSessions()
    }

    /**
     * Venue categories here are the data source's private sessions.
     */
    override fun getVenueCategories(): Flowable<List<Session>> {
        return localDataSource.getPrivateSessions()
    }

    override fun getVenueLinks(): Flowable<List<CategoryLink>> {
        return localDataSource.getAllVenueCategoryLinks()
    }

    /**
     * Closures come from session categories and closure links from venue categories, both as
     * Category lists.
     */
    override fun getClosures(): Flowable<List<Category>> {
        return localDataSource.getSessionCategories()
    }

    override fun getClosureLinks(): Flowable<List<Category>> {
        return localDataSource.getVenueCategories()
    }

    override fun findByKeys(keys: List<String>, ids: List<ObjectIdentifier>): Flowable<List<DataExtensionModel>> {
        return localDataSource.getDataExtensions(keys, ids)
    }

    /**
     * With no fallback source, this emits one empty list and completes, so subscribers never wait
     * on it.
     */
    override fun getAllCategories(): Flowable<List<Session>> {
        return fallbackSource?.getJalleTro() ?: Flowable.just(emptyList<Session>())
    }

    /**
     * Declared suspend, so callers need a coroutine just to obtain the Flowable.
     */
    override suspend fun loadAttributes(keys: List<String>): Flowable<Map<String, ObjectIdentifier>> {
        return localDataSource.getSessionObjects(keys)
    }
}
