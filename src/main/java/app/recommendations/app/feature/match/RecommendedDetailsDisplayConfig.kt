package app.recommendations.app.feature.match

import android.graphics.drawable.Drawable
import app.recommend.filter.MatchData

/** The phrase (when a recommendation has none) and the icon of a details page's recommendation. */
interface RecommendedDetailsDisplayConfig {
    fun phraseFor(match: MatchData): String
    fun iconFor(match: MatchData): Drawable?
}
