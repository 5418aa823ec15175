package app.core.platform.menu.data

import app.navigation.menu.NavMenuItem
import app.navigation.menu.NavMenuSection
import io.reactivex.Maybe

/**
 * The side menu at a moment: its groups in order, each a section (null for the items that belong
 * to none) and the section's items in order.
 */
data class MenuData(val groups: List<MenuGroup>) {

    /** A section of the menu and its items. */
    data class MenuGroup(val section: NavMenuSection?, val items: List<NavMenuItem>)

    /** All items, in menu order. */
    val items: List<NavMenuItem>
        get() = groups.flatMap { it.items }

    /**
     * @return the menu's first item, which the main window opens when it has nothing else to
     * show; empty for an empty menu
     */
    fun homeItem(): Maybe<NavMenuItem> = items.firstOrNull()?.let { Maybe.just(it) } ?: Maybe.empty()
}
