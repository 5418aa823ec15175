/*
 * Navigation entry record holding its section reference, display fields and link Uri.
 */
package app.navigation.model

import android.net.Uri

data class NavigationItem(
        val id: Int,
        val sectionId: Int,
        val icon: String,
        val title: String,
        val linkUri: Uri,
        val options: String = ""
)
