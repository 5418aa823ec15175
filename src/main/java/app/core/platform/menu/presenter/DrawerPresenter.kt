package app.core.platform.menu.presenter

import app.core.platform.menu.MenuComponent
import app.core.platform.menu.data.MenuData
import app.navigation.menu.NavMenuItem
import com.selbero.azimov.analytics.MessageArguments
import com.selbero.azimov.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Feeds the side menu to its view while attached: reads the menu off the main thread and shows it
 * with the current item selected, that is the item the window's navigation came from, else the
 * item with the navigation's path, else (a window opened without a navigation) the home item.
 *
 * @param menuComponent the menu
 * @param pendingHomeMessage the navigation the main window opened with, or null
 */
class DrawerPresenter(
    private val menuComponent: MenuComponent,
    private val pendingHomeMessage: MessageArguments?
) {
    private var view: MenuPresenter? = null
    private var loading: Disposable? = null

    /** Shows the menu in the view, and again on each [refresh], until [detach]. */
    fun attach(view: MenuPresenter) {
        this.view = view
        refresh()
    }

    fun detach() {
        loading?.dispose()
        loading = null
        view = null
    }

    /** Reads the menu again and shows it in the attached view; without a view, nothing. */
    fun refresh() {
        val target = view ?: return
        loading?.dispose()
        loading = menuComponent.menuRepository.observeMenu()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ menu -> target.showMenu(menu, selectedItem(menu)) },
                { error -> Logger.warn(TAG, "Could not read the menu", error) })
    }

    private fun selectedItem(menu: MenuData): NavMenuItem? {
        val pending = pendingHomeMessage ?: return menu.items.firstOrNull()
        return menu.items.firstOrNull { it.id == pending.menuItemSerial }
            ?: menu.items.firstOrNull { it.uri.path != null && it.uri.path == pending.path }
    }

    companion object {
        private const val TAG = "DrawerPresenter"
    }
}
