/*
 * Declares the share module. getAppComponents returns one bundle that keys a new ShareComponent by
 * its class and pairs it with its lazy initializer.
 */
package app.share2

import android.content.Context
import com.selbero.azimov.R
import core.AppComponent
import core.ComponentBundle
import core.Module
import core.product.Product

class ShareModule(private val context: Context, private val product: Product): Module {

    override val identifier: String = "share"

    /**
     * Read from string resources once, when the module is constructed.
     */
    override val version: String = context.getString(R.string.share_version)

    /**
     * Get all components available from the module.
     */
    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> = arrayOf(
            ComponentBundle(ShareComponent::class, ShareComponent(context, product), ShareComponentLazyInit(product))
    )
}
