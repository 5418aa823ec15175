/*
 * Turns combineLatest's array of latest values into a list, keeping the order of the sources.
 */
package app.schedule.domain

import io.reactivex.functions.Function

internal object ItemListCombiner : Function<Array<Any>, List<Any>> {
    override fun apply(it: Array<Any>) = it.toList()
}
