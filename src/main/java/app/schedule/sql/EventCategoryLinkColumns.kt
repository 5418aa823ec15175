/*
 * These columns span three tables, so a query using them must join all three.
 */
package app.schedule.sql

internal object EventCategoryLinkColumns {

    val columns = arrayOf(
            "event_category.serial",
            "event_event_category_links.event",
            "event_category_closure.depth"
    )
}
