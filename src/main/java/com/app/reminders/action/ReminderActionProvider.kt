/*
 * Turns an object's stored reminder into a pressable action. The loader reads it from the
 * repository and treats a missing one as off. The processor toggles it through ReminderUseCase and
 * waits for the repository's job, and the view provider picks icon, label and state from the
 * status. Loads and presses block their thread with runBlocking. No take-over renders and nothing
 * is pushed from outside, so a new state only comes from a load or a press.
 */
package com.app.reminders.action

import android.content.Context
import app.actions.api.Action
import app.actions.api.ActionFilter
import app.actions.api.ActionLoader
import app.actions.api.ActionProcessor
import app.actions.api.ActionProvider
import app.actions.api.ActionTakeOverRender
import app.actions.api.ActionType
import app.actions.api.ActionViewStyle
import app.actions.api.ViewDefinitionProvider
import app.actions.api.view.ActionElementViewDefinition
import app.actions.api.view.ViewDefinitionFactory
import app.actions.api.view.ViewDefinitionStyle
import app.config.ErrorMessages
import app.reminders.RemindersComponent
import com.app.reminders.feature.data.model.Reminder
import com.app.reminders.feature.data.model.ReminderStatus
import com.selbero.azimov.R
import core.model.ObjectIdentifier
import io.reactivex.Observable
import kotlinx.coroutines.runBlocking

/** The reminder of one object as an action: pressing it turns the reminder on or off. */
data class ReminderActionModel(val reminder: Reminder) : Action {
    override val type: ActionType get() = ReminderDetailsSection
    /**
     * The identifier comes back to ReminderUseCase as the object to set or clear when the action
     * is pressed.
     */
    override val payload: ObjectIdentifier get() = reminder.objectIdentifier
}

/**
 * The reminder action's provider for the action registry (RemindersComponentBundle registers it):
 * it loads an object's stored reminder, and a press sets the reminder at the configured lead time,
 * or removes it when it is on.
 */
class ReminderActionProvider(private val context: Context, private val component: RemindersComponent) :
    ActionProvider<ReminderActionModel>, ActionLoader<ReminderActionModel> {

    override val type: ActionType = ReminderDetailsSection

    override val filter: ActionFilter? = null

    override val processor: ActionProcessor<ReminderActionModel> = object : ActionProcessor<ReminderActionModel> {
        override fun process(action: ReminderActionModel): Observable<ReminderActionModel> = Observable.fromCallable {
            // Disabled is returned unchanged, on goes off, and off or a null status goes on; with
            // DefaultReminderActionConfig the on branch passes 15 minutes.
            when (action.reminder.status) {
                ReminderStatus.ReminderDisabled -> action
                // ReminderUseCase turns any negative minutes into ReminderOff, so -1 removes the
                // stored reminder and its alarm.
                ReminderStatus.ReminderOn -> setReminder(action, -1, ReminderStatus.ReminderOff)
                else -> setReminder(action, component.getReminderActionConfig().leadTime.toMinutes().toInt(), ReminderStatus.ReminderOn)
            }
        }

        /** Sets the reminder [minutes] before the start; a job cancelled by the repository stored nothing, so the state stays. */
        private fun setReminder(action: ReminderActionModel, minutes: Int, status: ReminderStatus): ReminderActionModel {
            val job = component.getReminderUseCase().setReminder(action.payload, minutes)
            // Waits for the repository's queued change so the returned state follows what was
            // stored; the repository cancels the job when a ReminderException is thrown, and then
            // the old action is kept.
            runBlocking { job.join() }
            return if (job.isCancelled) action else ReminderActionModel(Reminder(action.payload, status))
        }
    }

    override val loader: ActionLoader<ReminderActionModel> get() = this

    override val takeOver: ActionTakeOverRender<ReminderActionModel> = object : ActionTakeOverRender<ReminderActionModel> {
        // No state gets a take-over, so a press only updates the row.
        override fun canRender(action: ReminderActionModel) = false
    }

    override val viewProvider: ViewDefinitionProvider<ReminderActionModel> = object : ViewDefinitionProvider<ReminderActionModel> {
        override fun createViewDefinition(action: ReminderActionModel, style: ActionViewStyle): ActionElementViewDefinition {
            // Only ReminderDisabled disables the button, and active marks a reminder that is set.
            val on = action.reminder.status == ReminderStatus.ReminderOn
            return ViewDefinitionFactory.factory.standard(context, action, style, ViewDefinitionStyle(
                if (on) R.drawable.ic_reminder_set else R.drawable.ic_reminder_add,
                if (on) ErrorMessages.getEditRemindersText() else ErrorMessages.getAddReminderText(),
                enabled = action.reminder.status != ReminderStatus.ReminderDisabled, active = on))
        }
    }

    /**
     * With no stored reminder the action shows as off, so the first press turns it on.
     */
    override fun loadAction(identifier: ObjectIdentifier): ReminderActionModel =
        ReminderActionModel(runBlocking { component.getReminderRepository().getReminder(identifier) }
            ?: Reminder(identifier, ReminderStatus.ReminderOff))

    override fun loadActionSync(identifier: ObjectIdentifier): ReminderActionModel = loadAction(identifier)

    override fun loadActions(identifiers: List<ObjectIdentifier>): Observable<List<ReminderActionModel>> =
        Observable.fromCallable { identifiers.map { loadAction(it) } }

    /**
     * Emits nothing and never completes.
     */
    override fun observeActions(): Observable<ReminderActionModel> = Observable.never()
}
