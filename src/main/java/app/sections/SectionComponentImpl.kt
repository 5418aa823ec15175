package app.sections

import androidx.fragment.app.Fragment
import app.main.core.ui.share.view.ShareView
import app.sections.provider.ProductSectionProviderRegistry
import com.selbero.azimov.contract.BottomBarHost as DetailsView
import com.selbero.azimov.contract.MenuSectionHost
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.DetailsSection
import com.selbero.azimov.panel.EditSaveController
import com.selbero.azimov.panel.PanelController
import com.selbero.azimov.rows.RowBuilder
import core.product.Product

/**
 * The details screens' section component: the section providers registered on the product, the
 * section style names resolved to their built-in styles, and the row builder and section host of
 * a details view.
 */
class SectionComponentImpl(product: Product) : SectionComponent {

    private val sectionProviders = ProductSectionProviderRegistry(product)

    override fun initialize() {
        // nothing to set up
    }

    override fun getSectionProviders(): SectionProviderRegistry = sectionProviders

    override fun findSectionStyle(style: String): DetailsSection.Definition = DetailsSection.Definition(style)

    override fun createFavoriteSection(dataObject: DataObject, view: DetailsView): RowBuilder =
            RowBuilder(dataObject, view, this)

    /** An edit link's (edit_mode=true) details view edits and saves its fields: [EditSaveController]. */
    override fun createDetailsLoader(view: DetailsView): MenuSectionHost =
            if (view.messageArguments?.isEditMode == true) EditSaveController(view, this) else PanelController(view, this)

    override fun getPath(): String = "/details"

    override fun getShareView(): ShareView? = null

    override fun getFragment(): Fragment? = null
}
