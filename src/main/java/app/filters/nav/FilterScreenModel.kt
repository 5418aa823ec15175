/*
 * Describes the filter screen to the screen-sequence layer. Its name is fixed, its path comes from
 * the navigation item, and it has no params. It also keeps the given title and holds the activity
 * only weakly.
 */
package app.filters.nav

import android.app.Activity
import app.sequence.ScreenInfo
import com.selbero.azimov.analytics.MessageArguments as NavItem
import java.lang.ref.WeakReference

class FilterScreenModel(nav: NavItem, title: String?, weakActivity: WeakReference<Activity>)
    : ScreenInfo {

    override val name: String = "filters"

    override val path: String = nav.toPath(false)

    override val params: Map<String, Any> = emptyMap()

    override val title: String? = title

    override val activity: WeakReference<Activity> = weakActivity

}
