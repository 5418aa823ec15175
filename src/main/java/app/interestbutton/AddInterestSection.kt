/*
 * Shows a favorite toggle section whose subtitle comes from an InterestButtonConfig label, picked
 * by the current favorite state, and offers favoriting only for a favoritable Entity;
 * favorite-change events go to the base handler.
 */
package app.interestbutton

import android.database.Cursor
import com.squareup.otto.Subscribe
import com.selbero.azimov.contract.BottomBarHost as DetailsView
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Entity
import com.selbero.azimov.analytics.StatusChangeEvent as FavoriteChange
import com.selbero.azimov.detail.header.FavoriteSection2 as FavoriteSection

open class AddInterestSection(sectionInfo: Cursor,
                              view: DetailsView,
                              dataObject: DataObject,
                              private val config: InterestButtonConfig) : FavoriteSection(sectionInfo, view, dataObject) {

    /**
     * Enabled only when the section data is a favoritable Entity and the base section also allows
     * it.
     */
    override fun isFavoritable(): Boolean = ((sectionData as? Entity) != null) && (sectionData as Entity).isFavoritable() && super.isFavoritable()

    override fun getSubtitle(isFavorite: Boolean): String {
        // isFavorite true yields the remove label and false yields the add label, both read from
        // config on each call.
        val textToBeTransformed = if (isFavorite) {
            config.getRemoveFavoriteLabel()
        } else {
            config.getAddFavoriteLabel()
        }
        // Configured labels are always shown upper-cased.
        return textToBeTransformed.toUpperCase()
    }

    @Subscribe
    override fun onFavoriteChange(change: FavoriteChange) {
        super.onFavoriteChange(change)
    }

    companion object
}
