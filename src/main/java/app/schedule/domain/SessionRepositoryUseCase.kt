/*
 * Supplies sessions straight from the repository's closures stream.
 */
package app.schedule.domain

import app.schedule.api.data.model.Category
import app.schedule.data.ScheduleRepository
import io.reactivex.Flowable

open class SessionRepositoryUseCase(
    protected open val repository: ScheduleRepository
): BaseSessionsUseCase() {
    /**
     * Returns the repository property as is, with no mapping or filtering.
     */
    override fun getSessions(): Flowable<List<Category>>
            = repository.closures
}
