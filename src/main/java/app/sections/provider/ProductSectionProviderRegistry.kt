/*
 * Keeps section factories keyed by style name in insertion order. It reports the available styles
 * as the product's display styles plus the registered ones.
 */
package app.sections.provider

import android.database.Cursor
import app.sections.SectionProviderRegistry
import com.selbero.azimov.contract.BottomBarHost as DetailsView
import com.selbero.azimov.contract.SectionItem
import com.selbero.azimov.model.DataObject
import core.product.Product

open class ProductSectionProviderRegistry(private val product: Product) : SectionProviderRegistry {

    private val sectionProviders = LinkedHashMap<String, ((Cursor, DetailsView, DataObject) -> SectionItem)>()

    override fun getStyles(): MutableList<String> {
        // Appends the registered style keys to the list from product.allPossibleDisplayStyles and
        // returns that same list. A key already in the product list appears twice.
        return product.allPossibleDisplayStyles.also {
            it.addAll(sectionProviders.keys)
        }
    }

    override fun registerSectionProvider(style: String,
                                         provider: ((Cursor, DetailsView, DataObject) -> SectionItem)) {
        // Registering a style again replaces its earlier provider while the key keeps its original
        // position in the map.
        sectionProviders[style] = provider
    }

    override fun getSectionProvider(style: String): ((Cursor, DetailsView, DataObject) -> SectionItem)? {
        // Returns null for a style with no registered provider.
        return sectionProviders[style]
    }
}
