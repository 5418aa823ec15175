/*
 * Describes the reminders module to the host: its identifier, a version string from resources, and
 * one bundle pairing RemindersComponent with the RemindersComponentBundle initializer. Both the
 * detail-section provider map and the bundle's registration depend on findActionComponent.
 * Reminder details therefore appear only when the product can supply an ActionComponent.
 */
package app.reminders

import android.content.Context
import android.database.Cursor
import app.actions.ActionComponent
import core.AppComponent
import core.ComponentBundle
import core.Module
import com.app.core.extensions.get
import core.product.Product
import com.app.reminders.action.ReminderDetailsSection
import com.selbero.azimov.R
import com.selbero.azimov.contract.SectionItem as DetailsSection
import com.selbero.azimov.contract.BottomBarHost as DetailsView
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.util.Logger

class RemindersModule(
    private val context: Context,
    private val product: Product
) : Module {
    override val identifier: String = "reminders"

    override val version: String = context.getString(R.string.reminders_version)

    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> {
        return arrayOf(
            ComponentBundle(
                kClass = RemindersComponent::class,
                component = RemindersComponent(context, product = product),
                lazyInitializer = RemindersComponentBundle(product = product)
            )
        )
    }

    /**
     * Rebuilt on every read, and null rather than an empty map when no ActionComponent is
     * available.
     */
    override val detailSectionProviders: Map<String, Function3<Cursor, DetailsView, DataObject, DetailsSection>>? get() {
        return if (findActionComponent(product) != null) {
            mapOf(ReminderDetailsSection.getKey() to ActionDetailsViewFactory)
        } else null
    }

    companion object {
        /**
         * Treats IllegalArgumentException and ClassNotFoundException from the product lookup as
         * absence, logging them and returning null. Any other exception propagates to the caller.
         */
        fun findActionComponent(product: Product): ActionComponent? {
            return try {
                product[ActionComponent::class]
            } catch (e: IllegalArgumentException) {
                Logger.logError("RemindersModule", "Error getting ActionComponent", e)
                null
            } catch (e: ClassNotFoundException) {
                Logger.logError("RemindersModule", "Error getting ActionComponent", e)
                null
            }
        }
    }
}
