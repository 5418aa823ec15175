package app.core.platform.menu.data

import app.navigation.menu.NavMenuItem
import app.navigation.menu.NavMenuSection
import app.navigation.model.NavigationDataSource
import app.navigation.model.NavigationItem
import app.navigation.model.NavigationRole
import app.navigation.model.NavigationSection
import com.selbero.azimov.services.SyncSession
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Function3

/**
 * Builds the side menu from its data source for the signed-in user: an item linked to roles is
 * shown only to a user with one of them; an item linked to none is shown to everyone.
 *
 * @param userRoles gives the user's role ids
 */
class MenuRepository @JvmOverloads constructor(
    private val dataSource: NavigationDataSource,
    @Suppress("DEPRECATION")
    private val userRoles: () -> Collection<String> = { SyncSession.getUserRoles() }
) {

    /**
     * @return the menu, read afresh for each subscriber
     */
    fun observeMenu(): Flowable<MenuData> = Single.zip(
        dataSource.sections.toList(),
        dataSource.roles.toList(),
        dataSource.items.toList(),
        Function3<List<NavigationSection>, List<NavigationRole>, List<NavigationItem>, MenuData> { sections, roles, items ->
            buildMenu(sections, roles, items)
        }
    ).toFlowable()

    private fun buildMenu(
        sections: List<NavigationSection>,
        roles: List<NavigationRole>,
        items: List<NavigationItem>
    ): MenuData {
        val rolesByItem = roles.groupBy({ it.navigationItemId }, { it.roleId.toString() })
        val granted = userRoles().toSet()
        val visible = items.filter { item ->
            val itemRoles = rolesByItem[item.id]
            itemRoles == null || itemRoles.any { it in granted }
        }
        val sectionIds = sections.map { it.id }.toSet()
        val groups = ArrayList<MenuData.MenuGroup>()
        var index = 0
        fun group(section: NavMenuSection?, sectionItems: List<NavigationItem>) {
            if (sectionItems.isEmpty()) return
            groups.add(MenuData.MenuGroup(section, sectionItems.map {
                NavMenuItem(it.id, it.icon, it.title, it.linkUri, it.options, index++)
            }))
        }
        group(null, visible.filter { it.sectionId !in sectionIds })
        sections.forEach { section ->
            group(NavMenuSection(section.id, section.title, section.pinned), visible.filter { it.sectionId == section.id })
        }
        return MenuData(groups)
    }
}
