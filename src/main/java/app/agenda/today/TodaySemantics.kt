package app.agenda.today

import com.selbero.azimov.Controller
import com.selbero.azimov.R

/**
 * The Today carousel's card texts: the sign-in card for a signed-out attendee, the schedule card
 * for a signed-in one.
 */
open class TodaySemantics {
    private fun text(id: Int) = Controller.getContext().getString(id)

    open fun getLoginHeader(): String = text(R.string.today_login_header)
    open fun getLoginBody(): String = text(R.string.today_login_body)
    open fun getLoginAction(): String = text(R.string.today_login_action)
    open fun getLoggedInHeader(): String = text(R.string.today_schedule_header)
    open fun getLoggedInBody(): String = text(R.string.today_schedule_body)
    open fun getLoggedInAction(): String = text(R.string.today_schedule_action)
}
