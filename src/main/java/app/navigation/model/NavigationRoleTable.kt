/*
 * Names the navigation_roles table and its columns; the three *Index values are positions within
 * columns.
 */
package app.navigation.model

object NavigationRoleTable {
    var tableName = "navigation_roles"
        private set

    private const val idColumn = "id"
    private const val navigationIdColumn = "navigation_id"
    private const val roleIdColumn = "role_id"

    /**
     * Reordering this array changes which column each index reads.
     */
    val columns = arrayOf(idColumn, navigationIdColumn, roleIdColumn)

    val idIndex = 0
    var navigationIdIndex = 1
        private set
    var roleIdIndex = 2
        private set

}
