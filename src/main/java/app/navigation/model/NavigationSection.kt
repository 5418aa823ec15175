/*
 * Stored section record; pinned is false unless given.
 */
package app.navigation.model

data class NavigationSection(
        val id: Int,
        val title: String,
        val pinned: Boolean = false
)
