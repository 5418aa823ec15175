/*
 * Names the navigation_section table and its columns; nameIndex and pinnedIndex give each column's
 * position in columns.
 */
package app.navigation.model

object NavigationSectionTable {
    var tableName = "navigation_section"
        private set

    private const val serialColumn = "serial"
    private const val nameColumn = "name"
    /**
     * device and sortOrder lie outside columns and have no index.
     */
    var device = "device"
        private set
    var sortOrder = "sort_order"
        private set
    private const val pinnedColumn = "pinned"


    /**
     * The order must match serialIndex 0, nameIndex 1 and pinnedIndex 2.
     */
    val columns = arrayOf(serialColumn, nameColumn, pinnedColumn)

    val serialIndex = 0
    var nameIndex = 1
        private set
    var pinnedIndex = 2
        private set
}
