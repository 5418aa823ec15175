/*
 * Produces a map from category key to the object identifiers linked to it, merging the
 * repository's category links and venue links. It is rebuilt whenever either list emits, once both
 * have emitted.
 */
package app.schedule.domain

import core.model.ObjectIdentifier
import app.schedule.api.data.model.CategoryLink
import app.schedule.data.ScheduleRepository
import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.Flowables

open class DefaultAllCategoryLinksUseCase(
    protected open val repository: ScheduleRepository
): AllCategoryLinksUseCase {

    /**
     * combineLatest yields a Pair of the two lists, which is why the mapper takes a Pair.
     */
    override fun getAllCategoryLinks(): Flowable<Map<String, List<ObjectIdentifier>>>
        = Flowables.combineLatest(repository.categoryLinks, repository.venueLinks).map(CategoryLinksMapper)

    // Groups the object identifiers of both link lists by their category key
    private object CategoryLinksMapper: Function<Pair<List<CategoryLink>, List<CategoryLink>>, Map<String, List<ObjectIdentifier>>>
    {
        // Category links are tagged CATEGORY and venue links VENUE, and category entries come
        // first within a key. Example: category link (k, 1) and venue link (k, 2) give k to
        // [CATEGORY 1, VENUE 2].
        override fun apply(pair: Pair<List<CategoryLink>, List<CategoryLink>>): Map<String, List<ObjectIdentifier>>
            = pair.first.map { it.categoryKey to ObjectIdentifier(SessionObjectTypes.CATEGORY, it.id) }
                        .plus(pair.second.map { it.categoryKey to ObjectIdentifier(SessionObjectTypes.VENUE, it.id) })
                        .groupBy(Pair<String, ObjectIdentifier>::first, Pair<String, ObjectIdentifier>::second)
    }
}
