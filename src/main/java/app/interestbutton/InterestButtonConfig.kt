/*
 * Supplies the labels for adding and removing an interest favorite, each read from Settings by key
 * with a bundled string resource passed alongside. Subclasses can override either label.
 */
package app.interestbutton

import com.selbero.azimov.R
import com.selbero.azimov.Settings

open class InterestButtonConfig {

    open fun getAddFavoriteLabel(): String {
        return Settings.getStringRes("SEMANTICS_interest_add", R.string.SEMANTICS_interest_add)
    }

    open fun getRemoveFavoriteLabel(): String {
        return Settings.getStringRes("SEMANTICS_interest_remove", R.string.SEMANTICS_interest_remove)
    }
}
