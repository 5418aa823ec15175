/*
 * Reads every text and colour from the app resources through the Controller context each time a
 * member is used, so nothing is cached. Every member is open, so a subclass can replace one text
 * or colour while the rest keep the resource lookup.
 */
package app.schedule.semantics

import com.selbero.azimov.Controller
import com.selbero.azimov.R

/**
 * The schedule's texts and colours, from the app's resources.
 */
open class ScheduleSemantics {
    private fun text(id: Int) = Controller.getContext().getString(id)
    /**
     * ContextCompat picks the theme-aware colour lookup where the platform has one and the plain
     * resource lookup otherwise.
     */
    private fun color(id: Int) = androidx.core.content.ContextCompat.getColor(Controller.getContext(), id)

    /**
     * These are getters, not stored values, so each read does a fresh lookup.
     */
    open val myAgendaTitle: String get() = text(R.string.schedule_my_agenda_title)
    open val myAgendaColor: Int get() = color(R.color.schedule_my_agenda)
    open val scheduleTitle: String get() = text(R.string.schedule_title)
    open val scheduleColor: Int get() = color(R.color.schedule_schedule)

    // the empty pages' texts (DefaultScheduleEmptyViewBuilder)
    open fun emptyAgendaTitle(): String = text(R.string.schedule_empty_agenda_title)
    open fun emptyAgendaMessage(): String = text(R.string.schedule_empty_agenda_message)
    /**
     * These three texts make up the login page: its title, its message and the label of its
     * button.
     */
    open fun loginTitle(): String = text(R.string.schedule_login_title)
    open fun loginMessage(): String = text(R.string.schedule_login_message)
    open fun loginButtonText(): String = text(R.string.schedule_login_button)
    open fun emptyScheduleTitle(): String = text(R.string.schedule_empty_schedule_title)
    open fun emptyScheduleMessage(): String = text(R.string.schedule_empty_schedule_message)
    open fun footerTitle(): String = text(R.string.schedule_footer_title)
    open fun footerMessage(): String = text(R.string.schedule_footer_message)

    /** A break's row text: how many items take place in it. */
    open fun gapCount(count: Int): String =
        Controller.getContext().resources.getQuantityString(R.plurals.schedule_gap_count, count, count)
}
