package app.core.platform.menu.presenter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.core.platform.menu.MenuComponent
import app.core.platform.menu.data.MenuData
import app.navigation.menu.NavMenuItem
import com.selbero.azimov.DualPanelActivity
import com.selbero.azimov.R
import com.selbero.azimov.events.PanelCommand
import com.selbero.azimov.model.ActionBarIcons
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.util.Navigator

/**
 * Shows the side menu in the start drawer of the main window: a header per section and a row per
 * item (its theme icon and title), the current item selected. A tap closes the drawer and opens
 * the item's navigation.
 *
 * @param menuComponent the menu shown
 * @param activity the main window
 * @param drawer the start drawer; its R.id.menu_items holds the rows
 */
class MenuPresenter(
    private val menuComponent: MenuComponent,
    private val activity: DualPanelActivity,
    private val drawer: ViewGroup
) {
    private val rows: ViewGroup = drawer.findViewById<ViewGroup>(R.id.menu_items)!!

    /**
     * Replaces the rows with the menu's.
     *
     * @param selected the item to show as selected, or null
     */
    fun showMenu(menu: MenuData, selected: NavMenuItem?) {
        rows.removeAllViews()
        val inflater = LayoutInflater.from(activity)
        for (group in menu.groups) {
            group.section?.let { section ->
                val header = inflater.inflate(R.layout.nav_menu_section, rows, false) as TextView
                header.text = section.title
                rows.addView(header)
            }
            for (item in group.items) {
                rows.addView(createRow(inflater, item, item.id == selected?.id))
            }
        }
    }

    private fun createRow(inflater: LayoutInflater, item: NavMenuItem, selected: Boolean): View {
        val row = inflater.inflate(R.layout.nav_menu_item, rows, false)
        row.findViewById<TextView>(R.id.tv_title)!!.text = item.title
        val icon = ActionBarIcons.findDrawable(item.icon, true)
        row.findViewById<ImageView>(R.id.iv_icon)!!.apply {
            setImageDrawable(icon)
            visibility = if (icon != null) View.VISIBLE else View.GONE
        }
        row.isSelected = selected
        if (selected) {
            row.setBackgroundResource(R.color.menudrawer_selected)
        }
        row.setOnClickListener {
            EventBus.post(PanelCommand(Gravity.START, PanelCommand.DrawerAction.close))
            Navigator.open(menuComponent.navigationFor(item))
        }
        return row
    }

    /** Removes the rows, and with them their hold on the activity. */
    fun release() {
        rows.removeAllViews()
    }
}
