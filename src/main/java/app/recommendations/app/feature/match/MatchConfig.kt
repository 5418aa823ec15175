package app.recommendations.app.feature.match

import app.attendee.ui.MatchesHeaderFactory
import com.selbero.azimov.contract.ListPresenter
import com.selbero.azimov.contract.ScreenHost
import core.AppComponent
import feature.recommendations.screen.RecommendationsSemantics
import recommendations.app.RecommendationsAppComponent

/** What the recommendation screens and sections show recommendations with. */
interface MatchConfig : AppComponent {

    /** The recommendations feature's component (its use cases). */
    fun recommendationsModule(): RecommendationsAppComponent

    /** How a details page's recommendation section shows a recommendation. */
    fun recommendedDetailsDisplayConfig(): RecommendedDetailsDisplayConfig

    /** The texts of the matches screen (/matches). */
    fun getSemantics(): RecommendationsSemantics

    /** Builds the header over the matches list. */
    fun getHeaderBinder(): MatchesHeaderFactory

    /** The presenter of the matches list that the screen hosts. */
    fun createListPresenter(host: ScreenHost): ListPresenter

    fun cellViewConfig(): com.app.library.feature.recommendations.screen.RecommendationCellViewConfig
}
