/*
 * Fixed-order, fully qualified venue_category column names for SQL queries.
 */
package app.schedule.sql

internal object VenueCategoryColumns {

    val columns = arrayOf(
            "venue_category.serial",
            "venue_category.name",
            "venue_category.sort_order",
            "venue_category.parent_ref"
    )
}
