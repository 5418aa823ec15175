package app.share.component

import androidx.fragment.app.Fragment
import app.main.core.ui.share.view.ShareView
import app.analytics.AnalyticsComponent
import app.share.ShareableContent
import app.share.barcode.BarcodeFragment

/**
 * The share module's screen: the barcode viewer (/barcode_viewer?barcode_format=..&width=..
 * &height=..), which shows the attendee's own code for others to scan. It keeps the analytics
 * component it was registered with, for the screen's tracking.
 */
open class ShareComponent(val analyticsComponent: AnalyticsComponent) : ShareableContent {

    private val shareView = object : ShareView {}

    override fun initialize() {
        // nothing to set up: the fragment is made when the screen is opened
    }

    override fun getPath(): String = PATH

    override fun getShareView(): ShareView = shareView

    /**
     * A new fragment on every call.
     */
    override fun getFragment(): Fragment = BarcodeFragment()

    companion object {
        const val PATH = "/barcode_viewer"
    }
}
