package app.weltera

import android.graphics.drawable.Drawable
import java.io.Serializable

/**
 * A page of the web surveys screen, titled for its tab: the tab's surveys ([Group]) or, when it
 * has none, its empty state ([Header]).
 */
sealed class WelteRaViewModel(val title: String) : Serializable {

    /** A tab without surveys: its picture (not kept when the page is saved), title and subtitle. */
    class Header(title: String, @Transient val emptyImage: Drawable?, val emptyTitle: String?, val emptySubtitle: String?) :
        WelteRaViewModel(title)

    /** A tab's surveys. */
    class Group(title: String, val surveys: List<Survey>) : WelteRaViewModel(title) {

        /** A survey: its title and the page it is answered on. */
        data class Survey(val title: String, val url: String) : Serializable
    }
}
