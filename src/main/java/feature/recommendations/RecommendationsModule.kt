package feature.recommendations

import android.content.Context
import android.database.Cursor
import core.AppComponent
import core.Component
import core.ComponentBundle
import core.Module
import core.product.Product
import recommendations.app.RecommendationsAppComponent
import recommendations.app.RecommendationsAppLazyInitializer
import app.recommendations.app.feature.component.RecommendationsAppComponentImpl as RecommendationsComponent
import app.recommendations.app.feature.match.MatchConfig
import app.recommendations.app.feature.match.RecommendationsMatchConfigImpl as MatchConfigComponent
import g.c.o.a.f.k.k.recommendationdetail.RecommendedSection
import com.selbero.azimov.R
import com.selbero.azimov.contract.SectionItem as DetailsSection
import com.selbero.azimov.contract.BottomBarHost as DetailsView
import com.selbero.azimov.model.DataObject

/**
 * The component getters build new component instances on each call. context is read only
 * once, for version, at construction.
 */
class RecommendationsModule(context: Context,
                            private val product: Product) : Module {

    /**
     * The application components included for [Product].
     **/
    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> =
        arrayOf(ComponentBundle(RecommendationsAppComponent::class, RecommendationsComponent(product), RecommendationsAppLazyInitializer()))

    /**
     * The screen components for the given [Product]
     **/
    override fun getScreenComponents(): Array<ComponentBundle<out Component>> =
        arrayOf(ComponentBundle(MatchConfig::class, MatchConfigComponent(product)))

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
