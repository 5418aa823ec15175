package app.core.platform.menu

import app.core.platform.menu.data.MenuRepository
import app.navigation.menu.NavMenuItem
import app.navigation.model.NavigationDataSource
import com.selbero.azimov.analytics.MessageArguments
import core.AppComponent

/**
 * The side menu of the main window: where its sections and items come from, and the navigation
 * each item opens.
 *
 * @param dataSource the menu's sections, items and the roles they are for
 */
class MenuComponent(dataSource: NavigationDataSource) : AppComponent {

    /** The menu as the user may see it. */
    val menuRepository = MenuRepository(dataSource)

    /**
     * @return the navigation that the item opens, marked as coming from that menu item
     */
    fun navigationFor(item: NavMenuItem): MessageArguments =
        MessageArguments(item.uri).apply { menuItemSerial = item.id }
}
