package core

import android.database.Cursor
import app.share.ShareableContent
import com.selbero.azimov.contract.BottomBarHost
import com.selbero.azimov.contract.SectionItem
import com.selbero.azimov.model.DataObject


/**
 * A feature area of the app: its name, version and the components it registers with the product.
 */
interface Module {
    val identifier: String

    val version: String

    fun getAppComponents(): Array<ComponentBundle<out AppComponent>>?

    fun getScreenComponents(): Array<out ComponentBundle<out Component>>? = null

    /** The details sections the module offers, by section style name (a details_sections row's style). */
    val detailSectionProviders: Map<String, (Cursor, BottomBarHost, DataObject) -> SectionItem>?
        get() = null

}
