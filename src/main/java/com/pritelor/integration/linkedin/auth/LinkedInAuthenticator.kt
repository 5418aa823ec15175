package com.pritelor.integration.linkedin.auth

import android.app.Activity
import com.pritelor.integration.linkedin.LinkedInComponent
import com.pritelor.integration.linkedin.LinkedInImportHelper
import com.selbero.azimov.contract.BooleanCallback
import com.selbero.azimov.services.AttendeeApi

/** The LinkedIn sign-in that an attendee API defers to. */
class LinkedInAuthenticator(private val component: LinkedInComponent) {

    /** Signs the member in on LinkedIn's page: the listener gets true when signed in, null when cancelled, else false. */
    fun authenticate(attendeeApi: AttendeeApi, activity: Activity, onFinishListener: BooleanCallback) {
        LinkedInAuthenticationRequest(component).authenticate(activity) {
            onFinishListener.onResult(when (it) {
                is LoginResult.Success -> true
                is LoginResult.Cancelled -> null
                else -> false
            })
        }
    }

    /** Connects the attendee's account with LinkedIn: signs the member in when needed and imports the profile. */
    fun connect(attendeeApi: AttendeeApi, activity: Activity, onFinishListener: BooleanCallback) {
        LinkedInImportHelper(component).importProfile(attendeeApi, activity) { onFinishListener.onResult(it) }
    }
}
