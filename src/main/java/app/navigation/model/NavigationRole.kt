/*
 * Record pairing a navigation item id with a role id.
 */
package app.navigation.model

data class NavigationRole(
        val id: Int,
        val navigationItemId: Int,
        val roleId: Int
)
