package com.pritelor.library.feature.schedule.view.action

import app.actions.api.ActionModel

/**
 * What a schedule row's action press asks of its screen.
 */
sealed class ScheduleItemAction {

    /** Run [actionModel], through its provider's take-over where it has one; [source] is where it was pressed. */
    data class TakeOver(val actionModel: ActionModel, val source: Any) : ScheduleItemAction()
}
