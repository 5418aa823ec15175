package app.recommend.filter

/**
 * The recommendations that answer a request, whether they came from the server ([isRemoteMode])
 * and whether the other mode can be chosen ([isRemoteModeAvailable]).
 */
data class RecommendationsResult(
    val matches: List<MatchData>,
    val isRemoteMode: Boolean,
    val isRemoteModeAvailable: Boolean,
)
