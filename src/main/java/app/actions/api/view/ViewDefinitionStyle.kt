package app.actions.api.view

/**
 * The colors default to null. It starts enabled and inactive.
 */
data class ViewDefinitionStyle(
    val icon: Int,
    val label: String,
    val primaryColor: Int? = null,
    val onPrimaryColor: Int? = null,
    val enabled: Boolean = true,
    val active: Boolean = false
)
