/*
 * Describes the registration module to the host: its identifier, a version read from string
 * resources, a lazily built component bundle and a detail-section provider. The bundle pairs a
 * RegistrationAppComponent with a RegistrationBundle, so binding that component runs through that
 * bundle. The companion's action lookup turns lookup failures into null, which lets both the
 * section map and the bundle skip action features when the product has no action component.
 */
package registration

import android.content.Context
import android.database.Cursor
import app.actions.ActionComponent
import com.pritelor.actions.integration.view.ActionView
import com.selbero.azimov.R
import core.AppComponent
import core.ComponentBundle
import core.Module
import core.product.Product
import registration.action.RegistrationIdentifierSource
import com.pritelor.registration.api.RegistrationService
import com.selbero.azimov.contract.SectionItem as DetailsSection
import com.selbero.azimov.contract.BottomBarHost as DetailsView
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.util.Logger

class RegistrationModule(
        context: Context,
        private val product: Product,
        registrationServiceProvider: () -> RegistrationService) : Module {

    override val identifier = "registration"

    override val version = context.getString(R.string.registration_version)

    /**
     * Built once on first access, so repeated getAppComponents calls return the same component
     * instance.
     */
    private val lazyComponents: Array<ComponentBundle<out AppComponent>> by lazy {
        arrayOf(ComponentBundle(RegistrationAppComponent::class,
                RegistrationAppComponent(context),
                RegistrationBundle(product, registrationServiceProvider)))
    }

    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>>? = lazyComponents

    /**
     * Re-evaluated on every read; null when the product has no action component, otherwise one
     * entry keyed by the identifier source name.
     */
    override val detailSectionProviders: Map<String, (Cursor, DetailsView, DataObject) -> DetailsSection>? get() {
        return getActionComponent(product)?.let {
            mapOf(RegistrationIdentifierSource.name to
                    { cursor: Cursor, detailsView: DetailsView, dataObject: DataObject ->
                        ActionView(RegistrationIdentifierSource, cursor, detailsView, dataObject)
                    })
        }
    }

    companion object {
        /**
         * Find an [ActionComponent] on the specified [product]. If none exists,
         * return `null`.
         */
        fun getActionComponent(product: Product): ActionComponent? {
            // Only IllegalArgumentException and ClassNotFoundException are logged and turned into
            // null; any other exception propagates to the caller.
            return try {
                product.getAppComponent(ActionComponent::class)
            } catch (e: IllegalArgumentException) {
                Logger.d("RegistrationModule", "Error getting ActionComponent", e)
                null
            } catch (e: ClassNotFoundException) {
                Logger.d("RegistrationModule", "Error getting ActionComponent", e)
                null
            }

        }
    }

}
