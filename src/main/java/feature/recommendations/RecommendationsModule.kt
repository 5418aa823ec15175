package feature.recommendations

import android.content.Context
import android.database.Cursor
import core.AppComponent
import core.ComponentBundle
import core.Module
import core.product.Product
import recommendations.app.RecommendationsAppComponent
import recommendations.app.RecommendationsAppLazyInitializer
import com.pritelor.library.feature.recommendations.app.RecommendationsComponent
import com.pritelor.library.feature.recommendations.screen.MatchConfig
import com.pritelor.library.feature.recommendations.screen.MatchConfigComponent
import g.c.o.a.f.k.k.recommendationdetail.RecommendedSection
import com.pritelor.screen.ScreenComponent
import com.selbero.azimov.interfaces.DetailsSection
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.model.DataObject

/**
 * These properties are getters, so each read builds new component instances. context is read only
 * once, for version, at construction.
 */
class RecommendationsModule(context: Context,
                            private val product: Product) : Module {

    /**
     * The application components included for [Product].
     **/
    override val appComponents: Array<ComponentBundle<out AppComponent>>
        get() = arrayOf(ComponentBundle(RecommendationsAppComponent::class, RecommendationsComponent(product), RecommendationsAppLazyInitializer()))

    /**
     * The screen components for the given [Product]
     **/
    override val screenComponents: Array<ComponentBundle<out ScreenComponent>>
        get() = arrayOf(ComponentBundle(MatchConfig::class, MatchConfigComponent(product)))

    /**
     * Detail section providers by section key
     **/
    override val detailSectionProviders: Map<String, (Cursor, DetailsView, DataObject) -> @kotlin.jvm.JvmSuppressWildcards DetailsSection>
        get() = mapOf("recommendation" to ::RecommendedSection)

    /**
     * The module key is plural, but the detail section key above is the singular "recommendation",
     * which matches the key RecommendationsExtraDataSource uses.
     */
    override val identifier = "recommendations"

    /**
     * The version of this module
     **/
    override val version = context.getString(R.string.recommendations_version)
}
