package feature.recommendations.screen

import com.selbero.azimov.Controller
import com.selbero.azimov.R

/** The texts of the recommendations screen: its title, the empty states' messages and the mode bar's labels. */
open class RecommendationsSemantics {

    private fun text(id: Int): String = Controller.getAppContext().getString(id)

    open fun title(): String = text(R.string.matches_title)

    open fun loginMessage(): String = text(R.string.matches_login_message)

    open fun badgeMessage(): String = text(R.string.matches_badge_message)

    open fun restrictedMessage(): String = text(R.string.matches_restricted_message)

    open fun listPermissionMessage(): String = text(R.string.matches_list_permission_message)

    open fun addTagsMessage(): String = text(R.string.matches_add_tags_message)

    /** The mode bar's label while the server's recommendations show. */
    open fun getRemoteModeLabel(): String = text(R.string.matches_remote_mode)

    /** The mode bar's label while the ones kept on the device show. */
    open fun getLocalModeLabel(): String = text(R.string.matches_local_mode)
}
