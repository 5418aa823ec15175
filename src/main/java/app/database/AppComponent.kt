/*
 * Wires a product and database helper into the component; each read of settings or dataStore
 * builds a new object, and dataStore opens the database through the helper on every access.
 */
package app.database

import android.content.Context
import core.product.AppInfoProvider
import core.product.Product
import com.pritelor.multievent.data.EventStore

class AppComponent(
    val context: Context,
    private val product: Product,
    private val databaseHelper: AppDatabaseHelper = AppDatabaseHelper(context)
) : core.AppComponent {
    override fun initialize() {
        // nothing to set up
    }

    val settings: AppSettings
        get() = AppSettings(product.getAppComponent(AppInfoProvider::class))

    val dataStore: EventStore
        get() = EventStore(databaseHelper.openDatabase())
}
