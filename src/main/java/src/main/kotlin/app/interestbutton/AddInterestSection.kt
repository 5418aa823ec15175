package app.interestbutton

import android.database.Cursor
import com.squareup.otto.Subscribe
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Entity
import com.selbero.azimov.pojo.FavoriteChange
import com.selbero.azimov.pojo.sections.FavoriteSection

open class AddInterestSection(sectionInfo: Cursor,
                              view: DetailsView,
                              dataObject: DataObject,
                              private val config: InterestButtonConfig) : FavoriteSection(sectionInfo, view, dataObject) {

    /**
     * Enabled only when the section data is a favoritable Entity and the base section also allows
     * it.
     */
    override fun isAddFavoriteEnabled(): Boolean = ((sectionData as? Entity) != null) && (sectionData as Entity).isFavoritable() && super.isAddFavoriteEnabled()

    override fun getAddFavoriteLabel(isFavorite: Boolean): String {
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
