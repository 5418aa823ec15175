package app.schedule.domain

import app.schedule.api.data.model.Category
import io.reactivex.Flowable

/**
 * Base of the use cases that supply the schedule's session categories.
 */
abstract class BaseSessionsUseCase {
    abstract fun getSessions(): Flowable<List<Category>>
}
