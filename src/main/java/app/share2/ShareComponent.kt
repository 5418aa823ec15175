/*
 * Builds the share module's objects: card renderer, config, feature factory, data factory, intent
 * builder and messages. Each create method is open and returns a new instance per call, so a
 * subclass can replace any piece. The feature factory receives this component and calls back into
 * it for styles. initialize does nothing, and action registration happens in
 * ShareComponentLazyInit.
 */
package app.share2

import android.content.Context
import com.selbero.azimov.R
import core.AppComponent
import core.product.AppInfoProvider
import core.product.Product
import app.share.feature.ShareFeatureFactory
import app.share.action.domain.ShareConfig
import app.share.data.ShareDataFactory
import app.share.intent.ShareIntentBuilder
import app.share3.ShareMessages
import app.share.render.CardRenderer
import app.share.render.ShareRenderer

/**
 * Implements [AppComponent] for the share module
 */
open class ShareComponent(private val context: Context, private val product: Product): AppComponent {

    /**
     * Colors are read from the passed context rather than the stored one, so they follow the
     * caller's resources. The semantics come from a new ShareMessages.
     */
    open fun createShareCard(context: Context): ShareRenderer =
            CardRenderer(context = context,
                    cardColor = context.getColor(R.color.share_card_bg),
                    borderColor = context.getColor(R.color.share_card_border),
                    thumbnailColor = context.getColor(R.color.share_thumbnail_bg),
                    titleColor = context.getColor(R.color.share_title),
                    subtitleColor = context.getColor(R.color.share_subtitle),
                    infoColor = context.getColor(R.color.share_app_info),
                    shadowColor = context.getColor(R.color.share_shadow),
                    semantics = createShareStyle())

    open fun createShareUploader(): ShareConfig =
            ShareConfig()

    open fun createShareFeatureFactory(): ShareFeatureFactory{
        return ShareFeatureFactory(context, this)
    }

    /**
     * Looks up the AppInfoProvider component from the product on each call and hands the data
     * factory a new ShareConfig.
     */
    open fun createShareRepository(): ShareDataFactory =
            ShareDataFactory(product.getAppComponent(AppInfoProvider::class), context, createShareUploader())

    open fun createShareDialog(): ShareIntentBuilder =
            ShareIntentBuilder(context, createShareStyle())

    open fun createShareStyle(): ShareMessages =
        ShareMessages()

    override fun initialize() {
    }
}
