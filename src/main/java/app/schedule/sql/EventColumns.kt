/*
 * The event columns include venue.name, so a query using them must also join the venue table.
 */
package app.schedule.sql

internal object EventColumns {

    val columns = arrayOf(
            "event.serial",
            "event.name",
            "event.time_start",
            "event.time_stop",
            "venue.name",
            "event.picture_url",
            "event.subtitle")
}
