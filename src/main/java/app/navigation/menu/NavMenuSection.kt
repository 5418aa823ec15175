/*
 * Immutable menu section header; a section is unpinned unless pinned is set.
 */
package app.navigation.menu

data class NavMenuSection(
        val id: Int,
        val title:String,
        val pinned:Boolean=false
)
