/*
 * Lets only non-empty ExtraData batches through to the collector.
 */
package app.schedule.domain

import app.schedule.api.domain.model.ExtraData
import io.reactivex.functions.Predicate

internal object NonEmptyExtraDataFilter : Predicate<List<ExtraData>> {
    override fun test(it: List<ExtraData>): Boolean = it.isNotEmpty()
}
