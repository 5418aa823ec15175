/*
 * Immutable menu entry with icon, title and link; index falls back to DEFAULT_INDEX (-1).
 */
package app.navigation.menu

import android.net.Uri

data class NavMenuItem(
        val id: Int,
        val icon: String,
        val title: String,
        val uri: Uri,
        val options: String = "",
        val index:Int = DEFAULT_INDEX
)
