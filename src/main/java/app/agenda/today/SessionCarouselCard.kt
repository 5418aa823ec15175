/*
 * Card wrapping one session item, imported under the alias Session.
 */
package app.agenda.today

import app.schedule.domain.model.SessionItem as Session

data class SessionCarouselCard(
    val session: Session,
) : CarouselCard
