package app.agenda.today

import app.schedule.domain.model.Session

/**
 * Carousel card that wraps a single schedule session.
 */
data class SessionCarouselCard(
    val session: Session,
) : CarouselCard
