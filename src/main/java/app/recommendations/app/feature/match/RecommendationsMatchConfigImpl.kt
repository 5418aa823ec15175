/*
 * Apart from the component, every method builds a new object on each call. The details phrase, the
 * icon and the header texts come from settings or app resources and never from the match.
 */
package app.recommendations.app.feature.match

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.attendee.ui.AttendeeListPresenter
import app.attendee.ui.MatchesHeaderFactory
import app.recommend.filter.MatchData
import com.selbero.azimov.contract.ListPresenter
import com.selbero.azimov.contract.ScreenHost
import feature.recommendations.screen.RecommendationsHeaderConfig
import feature.recommendations.screen.RecommendationsSemantics
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import com.selbero.azimov.Settings
import app.match.model.BannerHeader
import core.product.Product
import recommendations.app.RecommendationsAppComponent

/**
 * The app's [MatchConfig]: the product's recommendations component, and the details section's
 * phrase from the CONFIG_recommendation_details_phrase setting (else the app's own), and the
 * matches screen's texts, header (its instructions from CONFIG_matches_instructions_title, no
 * banners) and presenter.
 */
class RecommendationsMatchConfigImpl(private val product: Product) : MatchConfig {

    /**
     * The product is asked on every call, so it alone decides which instance comes back.
     */
    override fun recommendationsModule(): RecommendationsAppComponent = product.getAppComponent(RecommendationsAppComponent::class)

    override fun recommendedDetailsDisplayConfig(): RecommendedDetailsDisplayConfig = object : RecommendedDetailsDisplayConfig {
        // Gives every match the same phrase, since the match is not read.
        override fun phraseFor(match: MatchData): String =
            Settings.getStringRes("CONFIG_recommendation_details_phrase", R.string.recommendation_default_phrase)

        // Gives every match the same icon, loaded through the app context on each call.
        // ContextCompat.getDrawable may return null.
        override fun iconFor(match: MatchData): Drawable? = ContextCompat.getDrawable(Controller.getAppContext(), R.drawable.ic_recommended)
    }

    override fun getSemantics(): RecommendationsSemantics = RecommendationsSemantics()

    override fun getHeaderBinder(): MatchesHeaderFactory = MatchesHeaderFactory(object : RecommendationsHeaderConfig {
        // No object type gets a banner.
        override fun bannerHeader(objectType: String): BannerHeader? = null

        // Defaults to the empty string.
        override fun instructionsTitle(): String = Settings.getStringOr("CONFIG_matches_instructions_title", "")
    })

    /**
     * The presenter gets this config together with the host it runs in.
     */
    override fun createListPresenter(host: ScreenHost): ListPresenter = AttendeeListPresenter(this, host)

    /**
     * Returns a default cell config, built anew on each call.
     */
    override fun cellViewConfig() = com.app.library.feature.recommendations.screen.RecommendationCellViewConfig()
}
