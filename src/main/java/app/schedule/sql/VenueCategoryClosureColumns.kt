/*
 * These columns span two tables, so a query using them must join venue_category_closure with
 * event.
 */
package app.schedule.sql

internal object VenueCategoryClosureColumns {

    val columns = arrayOf(
            "venue_category_closure.parent_ref",
            "event.serial",
            "venue_category_closure.depth"
    )
}
