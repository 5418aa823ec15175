/*
 * Card value holding header, body and action text; equality compares all three.
 */
package app.agenda.today

data class LoginCarouselCard(
    val header: String,
    val body: String,
    val action: String,
) : CarouselCard
