package com.selbero.azimov.messages

import android.widget.Button
import com.selbero.azimov.AppHarness.Companion.setting
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.rowsOf
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.AppHarness.Companion.shown
import com.selbero.azimov.R
import com.selbero.azimov.view.SwipeRefreshListView
import com.selbero.stub.Backend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import android.view.ViewGroup

/** Messages, live stream, polls and shared schedules. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MessagesTest {

    private val h = AppHarness()

    /** Session s1's poll "Best talk?" with two options. */
    private val polls = rows(JSONObject().put("id", 7).put("session_id", "s1").put("question", "Best talk?")
        .put("options", rows(JSONObject().put("id", 1).put("title", "Keynote"), JSONObject().put("id", 2).put("title", "Panel"))))

    /** Votes inline in the session's poll list (polls not kept for a separate details screen). */
    private val tables = JSONObject().put("settings_kv", rows(setting("CONFIG_poll_separate_details", "false")))

    @Test
    fun `a poll takes one vote and shows the totals`() {
        Backend(seed(tables).put("polls", polls), 8089).use {
            h.startApp()
            val list = h.open("/live_polls?session_id=s1").requireView()
                .findViewById<SwipeRefreshListView>(R.id.pull_to_refresh_list)!!.listView
            h.idle()
            val row = rowsOf(list).single() as ViewGroup
            assertEquals(listOf("Best talk?", "Keynote", "Panel"), shown(row))
            (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<Button>().single { it.text == "Panel" }.performClick()
            h.idle(40)
            assertEquals(listOf("Best talk?", "Keynote: 0", "Panel: 1"), shown(rowsOf(list).single()))
        }
    }
}
