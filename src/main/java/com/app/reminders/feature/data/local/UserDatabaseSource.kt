package com.app.reminders.feature.data.local

import com.selbero.azimov.model.user.UserData
import io.reactivex.Observable
import io.reactivex.Observer
import reminder.local.ReminderTable

/**
 * Emits the user database of the selected event on each subscription, with the reminder table
 * made if it is missing.
 */
class UserDatabaseSource : Observable<UserData>() {
    override fun subscribeActual(observer: Observer<in UserData>) {
        fromCallable {
            UserData.getInstance().also { ReminderTable.create(it.database) }
        }.subscribe(observer)
    }
}
