package feature.recommendations.screen

import app.match.model.BannerHeader

/** What the header over the matches list shows: a banner of an object type, else the instructions. */
interface RecommendationsHeaderConfig {

    /** The banner of the short object type ("a", "e"...), or null for none. */
    fun bannerHeader(objectType: String): BannerHeader?

    /** The instructions line (empty: no header). */
    fun instructionsTitle(): String
}
