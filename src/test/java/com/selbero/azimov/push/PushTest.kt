/*
 * Checks that a signed-in attendee's session registrations become push tags on the shared channel,
 * and that signing out removes them. Each test runs against a Backend seeded with one session and
 * one user, and use closes that Backend when the test ends. signInRegistered signs in, registers
 * for the session through ProxyRegistrationService, then opens the sign-in link again.
 * registrationTags keeps only tags with the registration/ prefix, so other tags on the channel
 * don't affect the assertions.
 */
package com.selbero.azimov.push

import app.proxy.registration.ProxyRegistrationService
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationStatus
import com.selbero.azimov.AppHarness
import com.selbero.azimov.AppHarness.Companion.rows
import com.selbero.azimov.AppHarness.Companion.seed
import com.selbero.azimov.AppHarness.Companion.setting
import com.selbero.azimov.services.AppSettings
import com.selbero.stub.Backend
import com.urbanairship.UAirship
import core.model.ObjectIdentifier
import core.model.ObjectType
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** The device's push tags (the Urban Airship stand-in's channel) for the signed-in attendee's session registrations. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PushTest {

    @get:Rule
    val h = AppHarness()
    /**
     * The channel comes from the process-wide UAirship.shared() singleton, so its tags carry over
     * from one test instance to the next unless they are cleared.
     */
    private val channel = UAirship.shared().channel

    init {
        // JUnit builds a new instance for each test, so this removes every tag left by an earlier
        // test before the test body runs.
        channel.editTags().removeTags(channel.tags).apply()
    }

    /** Session 1 (original serial S1); user 7 is ada. */
    private fun backend() = Backend(seed(
        JSONObject().put("event", rows(JSONObject().put("serial", 1).put("original_serial", "S1").put("name", "Keynote")
            .put("time_start", "2026-12-16 09:00:00").put("time_stop", "2026-12-16 10:00:00")))
            .put("settings_kv", JSONArray().put(setting("API_EB_proxy_host", "http://127.0.0.1:8089/"))),
        rows(JSONObject().put("username", "ada").put("magic_token", "M7").put("user_id", 7)),
    ).also {
        // The meta cluster group and the first event's original_code are added on top of the
        // tables that seed builds.
        it.put("meta", JSONObject().put("cluster_group", "g1"))
        it.getJSONArray("events").getJSONObject(0).put("original_code", "e1")
    }, 8089)

    private fun registrationTags() = channel.tags.filter { it.startsWith("registration/") }.toSet()

    /** Ada, signed in from the start with the app's passwordless link, registers for session 1, then signs in again with the link. */
    private fun signInRegistered() {
        h.signIn("M7")
        runBlocking { ProxyRegistrationService().set(Registration(ObjectIdentifier(ObjectType("session"), "1"), RegistrationStatus.Registered)) }
        h.open("/login?token=M7")
        // Waits at most 100 steps for both registration tags to appear, and stops idling once they
        // have. A timeout doesn't fail here, so the assertion that follows reports any missing
        // tag.
        repeat(100) { if (registrationTags().size < 2) h.idle(1) }
    }

    @Test
    fun afterSignInTheSessionRegistrationsArePushTags() = backend().use {
        signInRegistered()
        // There is one tag for each identity of the session: its serial 1 under internal and its
        // original_serial S1 under external.
        assertEquals(setOf("registration/session/internal/1", "registration/session/external/S1"), registrationTags())
    }

    @Test
    fun signingOutDropsTheRegistrationTags() = backend().use {
        signInRegistered()
        h.idle() // every registration fetch of the sign-in lands before the sign-out
        AppSettings.getInstance().logout()
        h.idle()
        assertEquals(emptySet<String>(), registrationTags())
    }
}
