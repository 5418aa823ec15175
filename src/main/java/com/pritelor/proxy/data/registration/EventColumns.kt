package com.pritelor.proxy.data.registration

/**
 * The event columns needed to show an event in a list
 */
object EventColumns {

    /**
     * Returns an array of columns for an event
     *
     * @return the array
     */
    val columns: Array<String> = arrayOf(
        "event.serial",
        "event.name",
        "event.time_start",
        "event.time_stop",
        "venue.name",
        "event.picture_url",
        "event.subtitle"
    )
}
