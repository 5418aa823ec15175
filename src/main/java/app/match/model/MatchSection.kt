package app.match.model

/**
 * One row of the matches list: matches whose spans fill at most [capacity]. [accessAllowed]: the
 * user may see the list's restricted content (the screen's required role).
 */
class MatchSection(val accessAllowed: Boolean) {

    companion object {
        /** The spans of a full row: a cell or tag card takes it all, a tile half. */
        const val CAPACITY = 2
    }

    private val matches = ArrayList<MatchViewModel>()

    private var used = 0

    val items: List<MatchViewModel>
        get() = matches

    fun capacity(): Int = CAPACITY

    /** Adds the match when the row has room for its span; false when it is full. */
    fun add(match: MatchViewModel): Boolean {
        if (used + match.spanSize() > capacity()) {
            return false
        }
        matches.add(match)
        used += match.spanSize()
        return true
    }

    fun size(): Int = matches.size
}
