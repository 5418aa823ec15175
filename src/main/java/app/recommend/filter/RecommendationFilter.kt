package app.recommend.filter

/**
 * Narrows a recommendations request: [remoteMode] asks for the server's recommendations (true) or
 * the ones kept on the device (false), null for the configured mode; [objectIds] keeps only those
 * objects (null: all).
 */
data class RecommendationFilter @JvmOverloads constructor(
    val remoteMode: Boolean?,
    val objectIds: List<String>? = null,
)
