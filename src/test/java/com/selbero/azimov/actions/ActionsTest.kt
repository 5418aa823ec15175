package com.selbero.azimov.actions

import androidx.fragment.app.FragmentActivity
import app.actions.ActionComponent
import app.actions.api.Action
import app.actions.usecase.ActionLoadUseCase
import app.share.action.data.ShareActionModel
import com.pritelor.actions.integration.view.ActionInvocationProcessor
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.actions.integration.view.ActionViewRow
import com.pritelor.actions.integration.view.ActionsLayoutManager
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.AppHarness.Companion.setting
import com.selbero.azimov.AppHarness.Companion.shown
import com.selbero.stub.Backend
import core.model.ObjectIdentifier
import core.model.ObjectType
import core.product.Product
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** The action rows of sessions (com.pritelor.actions.integration.view) over the registered action providers. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ActionsTest {

    private val h = AppHarness()

    @Test
    fun anActionRowShowsTheRegisteredProvidersActionsAndAPressRunsTheProvidersProcessor() {
        val tables = JSONObject().put("event", rows(JSONObject().put("serial", 1).put("name", "Keynote")
                .put("time_start", "2026-12-16 09:00:00").put("time_stop", "2026-12-16 10:00:00")
                .put("website_link", "https://summit.example/keynote")))
            .put("settings_kv", rows(setting("SEMANTICS_action_share", "Share it")))
        Backend(seed(tables), 8089).use {
            h.startApp()
            val window = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().also { h.started.add(it) }
            val component = Product.getInstance().getAppComponent(ActionComponent::class.java)
            val types = component.actionRegistry.providers.map { it.type }.toSet()
            fun actionsOf(type: String, id: String) = ActionLoadUseCase(component.actionRegistry)
                .getActions(types, listOf(ObjectIdentifier(ObjectType(type), id))).blockingFirst().associateBy { it.type }

            // as a session's details row sets it up (ScheduleDetailSection.initView)
            val row = ActionViewRow(window)
            val pressed = PublishSubject.create<Action>().also { updates -> updates.subscribe { row.updateAction(it) } }
            var empty: Boolean? = null
            row.setRecycler(ActionViewRecycler(component.getActionViewFactory()))
            row.setActionOnClick(ActionInvocationProcessor(component, pressed) { null }::invokeAction)
            row.layoutManager = ActionsLayoutManager(3, 2).apply { setOnEmptyListener { empty = it } }

            // a venue offers nothing to press: the row says it is empty
            row.setActions(actionsOf("venue", "1"))
            assertEquals(true, empty)
            row.setActions(actionsOf("session", "1"))
            assertEquals(false, empty)
            assertEquals(listOf("Share it"), shown(row))

            // pressed with no window to take over in (a details row whose page is gone): the
            // provider's processor moves the action on and the row shows the new state
            val seen = ArrayList<Action>().also { list -> pressed.subscribe { list.add(it) } }
            row.getChildAt(0).performClick()
            h.idle()
            assertEquals(listOf(ShareActionModel.ShareActionState.Invoked), seen.map { (it as ShareActionModel).state })
            assertEquals(listOf("Share it"), shown(row))
        }
    }
}
