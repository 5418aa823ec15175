/*
 * Fixed-order array of fully qualified data_extensions column names for SQL queries.
 */
package app.schedule.sql

internal object DataExtensionColumns {

    val columns = arrayOf(
            "data_extensions.serial_ref",
            "data_extensions.key",
            "data_extensions.value"
    )
}
