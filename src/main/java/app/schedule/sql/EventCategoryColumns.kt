/*
 * Fixed-order, fully qualified event_category column names for SQL queries.
 */
package app.schedule.sql

internal object EventCategoryColumns {

    val columns = arrayOf(
            "event_category.serial",
            "event_category.name",
            "event_category.sort_order",
            "event_category.parent_ref"
    )
}
