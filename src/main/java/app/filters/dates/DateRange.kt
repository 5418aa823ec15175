/*
 * Bounded filter value given by a start and an end time, either of which may be null.
 */
package app.filters.dates

import org.threeten.bp.ZonedDateTime

interface DateRange : Bounded {

    val start: ZonedDateTime?

    val end: ZonedDateTime?
}
