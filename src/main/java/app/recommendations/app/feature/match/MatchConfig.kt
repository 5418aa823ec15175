package app.recommendations.app.feature.match

import core.AppComponent
import recommendations.app.RecommendationsAppComponent

/** What the recommendation screens and sections show recommendations with. */
interface MatchConfig : AppComponent {

    /** The recommendations feature's component (its use cases). */
    fun recommendationsModule(): RecommendationsAppComponent

    /** How a details page's recommendation section shows a recommendation. */
    fun recommendedDetailsDisplayConfig(): RecommendedDetailsDisplayConfig
}
