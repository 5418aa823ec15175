/*
 * The picker shows a ListView built in code. onCreate reads the event list once, off the main
 * thread, and show binds its labels and the click handler to that same list. A click stores the
 * chosen event id before checking sign-in. start then relaunches the Loader's main class in a
 * fresh task and closes the picker.
 */
package com.pritelor.multievent.view

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.pritelor.multievent.data.EventDTO
import com.selbero.azimov.Loader
import com.selbero.azimov.services.AppSettings
import core.product.AppInfoProvider
import core.product.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The event picker, the start activity: lists the app's events from the app database; choosing one
 * selects it and starts the Loader again for that event, after the sign-in (AppSettings.login)
 * for a signed-out user; a cancelled sign-in stays here.
 */
class MEGActivity : AppCompatActivity() {

    private val list by lazy { ListView(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(list)
        lifecycleScope.launch {
            val events = withContext(Dispatchers.IO) {
                // first() takes a single snapshot of the stored events, so later changes are not
                // shown; a null list becomes an empty picker.
                Product.getInstance().getAppComponent(app.database.AppComponent::class.java).dataStore.getEvents("").first()
            }.orEmpty()
            show(events)
        }
    }

    private fun show(events: List<EventDTO>) {
        // An event without a title is shown by its id; the labels keep the order of events, so a
        // row's position indexes events directly.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, events.map { it.title ?: it.id })
        list.setOnItemClickListener { _, _, position, _ ->
            Product.getInstance().getAppComponent(AppInfoProvider::class.java).setEventId(events[position].id)
            // The id is already stored when sign-in is offered, so it stays selected even if the
            // user cancels or the sign-in fails and the picker stays open.
            if (AppSettings.getInstance().isLoggedIn) start() else AppSettings.getInstance().login(this, object : AppSettings.LoginCallback {
                override fun onLoginSuccess(skipped: Boolean) = start()
                override fun onLoginCancel() {}
                override fun onLoginError() {}
            })
        }
    }

    private fun start() {
        // NEW_TASK with CLEAR_TASK drops the back stack, so Back does not return to the picker.
        startActivity(Intent(this, Loader.getMainClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
