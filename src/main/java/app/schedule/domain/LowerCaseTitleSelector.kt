/*
 * Secondary sort key: the item's title in lower case. Titles must not be null.
 */
package app.schedule.domain

import app.schedule.api.domain.model.TemporalScheduleItem

internal object LowerCaseTitleSelector : Function1<TemporalScheduleItem, String> {
    override fun invoke(it: TemporalScheduleItem): String = it.title!!.toLowerCase()
}
