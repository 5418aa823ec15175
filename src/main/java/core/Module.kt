package core

import app.share.ShareableContent


/**
 * A feature area of the app: its name, version and the components it registers with the product.
 */
interface Module {
    val identifier: String

    val version: String

    fun getAppComponents(): Array<ComponentBundle<out AppComponent>>?

    fun getScreenComponents(): Array<ComponentBundle<out ShareableContent>>? = null

}
