/*
 * Declares the shareable component the details screen uses for sections. It exposes a registry of
 * section providers, style definitions looked up by name, the builder for the favorite row and the
 * details loader.
 */
package app.sections

import app.share.ShareableContent
import com.selbero.azimov.contract.BottomBarHost as DetailsView
import com.selbero.azimov.contract.MenuSectionHost
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.DetailsSection
import com.selbero.azimov.rows.RowBuilder

interface SectionComponent : ShareableContent {

    fun getSectionProviders(): SectionProviderRegistry

    fun findSectionStyle(style: String): DetailsSection.Definition

    fun createFavoriteSection(dataObject: DataObject, view: DetailsView): RowBuilder

    fun createDetailsLoader(view: DetailsView): MenuSectionHost
}
