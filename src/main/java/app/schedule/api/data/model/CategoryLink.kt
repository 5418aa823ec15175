package app.schedule.api.data.model

/**
 * Links category [id] to the object keyed [categoryKey] (the linked session), at closure [depth].
 */
data class CategoryLink(
    val id: String,
    val categoryKey: String,
    val depth: Int
)
