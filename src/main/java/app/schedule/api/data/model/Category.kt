package app.schedule.api.data.model

/**
 * A session or venue category: serial, name, parent category serial and sort order.
 */
data class Category(
    val id: String,
    val name: String?,
    val parentId: String?,
    val sortOrder: Int?
)
