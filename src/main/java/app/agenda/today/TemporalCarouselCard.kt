/*
 * Card wrapping one temporal schedule item, compared by that item's equality.
 */
package app.agenda.today

import app.schedule.api.domain.model.TemporalScheduleItem

data class TemporalCarouselCard(
    val item: TemporalScheduleItem,
) : CarouselCard
