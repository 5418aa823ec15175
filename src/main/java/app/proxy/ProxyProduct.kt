/*
 * Module that ProxyCustomProduct registers to supply proxy identifiers and component bundles.
 * getModules pairs the proxy feature, recommendations and web-survey app component types with
 * their implementations, and getWebModules does the same for match config and the web-survey web
 * component. The recommendations parts are built from the owning product. The version string is
 * read from resources once at construction.
 */
package app.proxy

import android.content.Context
import android.database.Cursor
import core.AppComponent
import core.ComponentBundle
import core.Module
import core.product.Product
import app.core.websurvey.WebSurveyAppComponent
import app.jalletro.ProxyAppLazyInitializer
import recommendations.app.RecommendationsAppComponent
import app.recommendations.app.feature.component.RecommendationsAppComponentImpl
import app.recommendations.app.feature.match.MatchConfig
import app.recommendations.app.feature.match.RecommendationsMatchConfigImpl
import app.web.WebComponent
import g.c.weltera.WelteRaComponent
import com.pritelor.proxy.recommendations.ProxyRecommendationsComponent
import com.pritelor.proxy.websurvey.ProxyWebSurveyComponent
import com.pritelor.proxy.websurvey.app.ProxyWebSurveyAppComponent
import com.selbero.azimov.contract.BottomBarHost
import com.selbero.azimov.contract.SectionItem
import com.selbero.azimov.model.DataObject

open class ProxyProduct(context: Context, private val product: Product) : Module {

    /**
     * The context is only used here and is not kept as a field.
     */
    private val proxyVersion: String = context.getString(R.string.proxy_version)

    override fun getProxyVersion(): String {
        return proxyVersion
    }

    private val proxyId = "proxy"

    override fun getProxyId(): String {
        return proxyId
    }

    /**
     * Each call builds new instances; every bundle gives the type it is registered under, then the
     * objects for it.
     */
    override fun getModules(): Array<ComponentBundle<out AppComponent>> {
        return arrayOf(
            ComponentBundle(
                ProxyFeature::class,
                ProxyNoopModule(),
                ProxyAppLazyInitializer()
            ),
            ComponentBundle(
                RecommendationsAppComponent::class,
                RecommendationsAppComponentImpl(product),
                ProxyRecommendationsComponent()
            ),
            ComponentBundle(
                WebSurveyAppComponent::class,
                ProxyWebSurveyAppComponent()
            )
        )
    }

    override fun getWebModules(): Array<ComponentBundle<out WebComponent>> {
        return arrayOf(
            ComponentBundle(
                MatchConfig::class,
                RecommendationsMatchConfigImpl(product)
            ),
            ComponentBundle(
                WelteRaComponent::class,
                ProxyWebSurveyComponent()
            )
        )
    }

    /**
     * Adds no handlers of its own and returns the inherited map unchanged.
     */
    override fun getCursorHandlers(): MutableMap<String, Function3<Cursor, BottomBarHost, DataObject, SectionItem?>> {
        return super.getCursorHandlers()
    }
}
