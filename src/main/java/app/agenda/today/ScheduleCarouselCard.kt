/*
 * Holds header, body and action text as a card type separate from the login card.
 */
package app.agenda.today

data class ScheduleCarouselCard(
    val header: String,
    val body: String,
    val action: String,
) : CarouselCard
