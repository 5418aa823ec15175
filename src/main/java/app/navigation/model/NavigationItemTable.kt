/*
 * Names the navigation table and its columns for queries. Each *Index value is the position of its
 * column in columns, so reading a row by index depends on that array keeping its order.
 */
package app.navigation.model

object NavigationItemTable {
    var tableName = "navigation"
        private set

    private const val serialColumn = "serial"
    private const val sectionRefColumn = "navigation_section_ref"
    private const val iconColumn = "icon"
    private const val titleColumn = "title"
    private const val linkUrlColumn = "link_url"
    private const val optionsColumn = "options"
    /**
     * device and sortOrder are not in columns, so neither has an index here.
     */
    var device = "device"
        private set

    var sortOrder = "sort_order"
        private set

    /**
     * The order here fixes the indexes below: titleColumn sits at position 3, matching titleIndex.
     */
    val columns = arrayOf(serialColumn, sectionRefColumn, iconColumn, titleColumn, linkUrlColumn, optionsColumn)

    val serialIndex = 0
    var sectionRefIndex = 1
        private set
    var iconIndex = 2
        private set
    var titleIndex = 3
        private set
    var linkUrlIndex = 4
        private set
    var optionsIndex = 5
        private set
}
