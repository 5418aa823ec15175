package app.actions.api.view

/**
 * The colors default to null. It starts enabled and inactive. [padding] (null: the style's own)
 * overrides the icon padding, [tint] false draws the icon in its own colors, [appliedAlpha] dims it.
 */
data class ViewDefinitionStyle(
    val icon: Int,
    val label: String,
    val primaryColor: Int? = null,
    val onPrimaryColor: Int? = null,
    val enabled: Boolean = true,
    val active: Boolean = false,
    val padding: Int? = null,
    val tint: Boolean = true,
    val appliedAlpha: Boolean = false
)
