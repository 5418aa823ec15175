package app.schedule.domain

import core.model.ObjectIdentifier
import io.reactivex.Flowable

/**
 * For each session serial, the categories and venues it is linked to.
 */
interface AllCategoryLinksUseCase {
    fun getAllCategoryLinks(): Flowable<Map<String, List<ObjectIdentifier>>>
}
