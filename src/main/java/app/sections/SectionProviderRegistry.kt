/*
 * Contract for mapping display style names to factories that build a section item from a cursor,
 * details view and data object, and for listing the known styles.
 */
package app.sections

import android.database.Cursor
import com.selbero.azimov.contract.BottomBarHost as DetailsView
import com.selbero.azimov.contract.SectionItem
import com.selbero.azimov.model.DataObject

interface SectionProviderRegistry {

    fun getStyles(): List<String>

    /**
     * Returns null when no provider is registered for the style.
     */
    fun getSectionProvider(style: String): ((Cursor, DetailsView, DataObject) -> SectionItem)?

    fun registerSectionProvider(style: String, provider: ((Cursor, DetailsView, DataObject) -> SectionItem))
}
