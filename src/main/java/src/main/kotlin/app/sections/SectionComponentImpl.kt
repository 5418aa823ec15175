package app.sections

import androidx.fragment.app.Fragment
import app.sections.provider.ProductSectionProviderRegistry
import app.main.core.ui.share.view.ShareView
import com.selbero.azimov.contract.BottomBarHost
import com.selbero.azimov.contract.MenuSectionHost
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.DetailsSection
import com.selbero.azimov.rows.RowBuilder
import core.product.Product

/**
 * The product's [SectionComponent]: one registry of section providers for the product, section
 * style names resolved to their built-in styles, and the row builders of a details view.
 * It is registered among the shareable components but has no content of its own to share.
 */
class SectionComponentImpl(private val product: Product) : SectionComponent {

    private val sectionProviders: SectionProviderRegistry by lazy { ProductSectionProviderRegistry(product) }

    override fun initialize() {
    }

    override fun getSectionProviders(): SectionProviderRegistry = sectionProviders

    override fun findSectionStyle(style: String): DetailsSection.Definition = DetailsSection.Definition(style)

    /**
     * The builder of the rows of [dataObject] on [view], the favorite section among them, with
     * this component resolving their styles.
     */
    override fun createFavoriteSection(dataObject: DataObject, view: BottomBarHost): RowBuilder =
            RowBuilder(dataObject, view, this)

    override fun createDetailsLoader(view: BottomBarHost): MenuSectionHost =
            DetailsSectionLoader(view, this)

    override fun getPath(): String? = null

    override fun getShareView(): ShareView? = null

    override fun getFragment(): Fragment? = null
}
