package app.recommend.filter

/**
 * One recommended object as the recommendation screens show it: its serial, its type, the kind of
 * recommendation ("connection"...), the phrase that says why and the tags it shares with the user. Title and subtitle are what a
 * schedule row shows of it; the recommendations APIs give neither.
 */
data class MatchData @JvmOverloads constructor(
    val id: String,
    val objectType: MatchObjectType,
    val kind: String?,
    val phrase: String?,
    val title: String? = null,
    val subtitle: String? = null,
    val tags: List<String> = emptyList(),
)
